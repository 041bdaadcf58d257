/*
 * Data holder for one room: id, nested LastMessage and OtherUser objects, lastMessageId kept apart
 * from the message, and an Int status.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

data class RoomsModel(var id:Int,
    @SerializedName("last_message")
    var lastMessage:LastMessage,
    @SerializedName("last_message_id")
    var lastMessageId:Int,
    @SerializedName("other_user")
    var otherUser:OtherUser, var status:Int )
