/*
 * Wraps one SingleProductModel, read from the JSON key date, and extends BaseResponse.
 */
package com.brareto.koshk.Model

data class SingleProductResponse(
    var date : SingleProductModel
):BaseResponse()
