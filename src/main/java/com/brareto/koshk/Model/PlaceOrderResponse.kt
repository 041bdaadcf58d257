/*
 * Pairs a PlaceOrderModel payload with the tax_number JSON string, extending BaseResponse.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

data class PlaceOrderResponse(
        var data: PlaceOrderModel,
        @SerializedName("tax_number")
        var taxNumber:String) : BaseResponse()
