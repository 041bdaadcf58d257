/*
 * Wraps one SingleShopModel under the JSON key data and extends BaseResponse.
 */
package com.brareto.koshk.Model

data class SingleShopResponse(
    var data: SingleShopModel
):BaseResponse()
