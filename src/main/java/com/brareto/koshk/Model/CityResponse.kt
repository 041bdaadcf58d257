/*
 * Wraps a mutable list of CityModel entries in the BaseResponse shape that other responses share.
 */
package com.brareto.koshk.Model

data class CityResponse(
    var data : ArrayList<CityModel>
) : BaseResponse() {
}
