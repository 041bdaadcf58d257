/*
 * Response type that carries a FaqsModel list in data and extends BaseResponse.
 */
package com.brareto.koshk.Model

data class FaqsResponse(
    var data: ArrayList<FaqsModel>
) : BaseResponse()
