/*
 * Response type that carries a FinishedOrderModel list in data and extends BaseResponse.
 */
package com.brareto.koshk.Model

data class FinishedOrderResponse(
    var data: ArrayList<FinishedOrderModel>
) : BaseResponse()
