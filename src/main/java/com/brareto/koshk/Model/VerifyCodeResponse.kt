/*
 * Verification reply; Gson reads the JSON key v_code into vCode, other fields by name.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

data class VerifyCodeResponse (
        var key: String,
        var msg: String,
        var status: String,
    @SerializedName(value = "v_code")
        var vCode: String,
        var value: String
)
