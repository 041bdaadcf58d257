/*
 * Holds sign-up result fields, and Gson fills userId from the JSON key user_id.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

data class SignUpModel (
    var isConfirmed: Int,
    var token: String,
    @SerializedName("user_id")
    var userId: Int

)
