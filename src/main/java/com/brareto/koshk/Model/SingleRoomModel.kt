/*
 * Groups one room's other user, message list and order, with otherUser read from the JSON key
 * other_user.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class SingleRoomModel(
    @SerializedName("other_user")
    var otherUser: OtherUser,
    var messages: ArrayList<MessageModel>,
    var order: OrderOfRoom
)
