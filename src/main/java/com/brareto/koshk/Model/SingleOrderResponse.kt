/*
 * Wraps a single SingleOrderModel as data inside the shared BaseResponse type.
 */
package com.brareto.koshk.Model

data class SingleOrderResponse(var data: SingleOrderModel) : BaseResponse()
