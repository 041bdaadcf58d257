/*
 * Reply to adding an address, carrying one AddAddressModel beside BaseResponse fields.
 */
package com.brareto.koshk.Model

data class AddAddressResponse(
    var data:AddAddressModel
):BaseResponse()
