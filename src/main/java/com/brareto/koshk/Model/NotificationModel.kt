/*
 * Holds one notification with its sender's name and avatar, text, type and linked order; Gson
 * fills createdAt and orderId from the JSON keys created_at and order_id.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

data class NotificationModel(
        var avatar: String,
        var content: String,
        @SerializedName("created_at")
        var createdAt: String,
        var id: Int,
        @SerializedName("order_id")
        var orderId: Int,
        var name: String,
        var type: String
)
