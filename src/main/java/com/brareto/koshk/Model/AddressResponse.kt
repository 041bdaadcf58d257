/*
 * Reply carrying a list of AddressModel entries beside BaseResponse fields.
 */
package com.brareto.koshk.Model

data class AddressResponse (
    var data:ArrayList<AddressModel>
):BaseResponse()
