/*
 * Holds a message's content and id, plus created_at kept as an unparsed string.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

data class LastMessage (
    var content: String,
    @SerializedName("created_at")
    var createdAt: String,
    var id: Int
)
