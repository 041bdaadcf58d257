/*
 * Describes another user by id, name and avatar, reading the account type from acc_type.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

data class OtherUser(
    @SerializedName("acc_type")var accType: String,
    var avatar: String,
    var id: Int,
    var name: String
)
