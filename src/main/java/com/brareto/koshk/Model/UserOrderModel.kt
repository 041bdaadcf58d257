/*
 * Holds an order's id, created_at string and Int status; Gson fills the String status2 from the
 * _status key.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

data class UserOrderModel (


        @SerializedName("created_at")
        var createdAt:String,
        var id:Int,
        var status:Int,
        @SerializedName("_status")
        var status2:String


)
