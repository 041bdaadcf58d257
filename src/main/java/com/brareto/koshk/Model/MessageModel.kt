/*
 * Holds one message's content, id, creation-time string and sender marker.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

/**
 * sentByMe is an Int read from sent_by_me, not a Boolean.
 */
data class MessageModel (
    var content: String,
    @SerializedName("created_at")
    var createdAt: String,
    var id: Int,
    @SerializedName("sent_by_me")
    var sentByMe: Int
)
