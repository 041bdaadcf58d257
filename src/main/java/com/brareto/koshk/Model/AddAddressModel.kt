/*
 * Add-address result; Gson reads JSON keys address_id and v_code into addressId and vCode.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

data class AddAddressModel(
    @SerializedName("address_id")
    var addressId:Int,
    var isConfirmed:Int,
    @SerializedName("v_code")
    var vCode:String
)
