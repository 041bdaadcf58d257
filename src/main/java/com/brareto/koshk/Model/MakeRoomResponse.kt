/*
 * Gson-mapped BaseResponse subclass giving an order id, a room id and two user ids.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

/**
 * Each name is bound to a snake_case JSON key, so roomId reads room_id.
 */
data class MakeRoomResponse(
    @SerializedName("order_id")
    var orderId: Int,
    @SerializedName("room_id")
    var roomId: Int,
    @SerializedName("userone_id")
    var useroneId: Int,
    @SerializedName("usertwo_id")
    var usertwoId: Int
):BaseResponse()
