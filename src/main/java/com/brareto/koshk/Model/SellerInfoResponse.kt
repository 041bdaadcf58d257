/*
 * Wraps a list of SellerInfoModel entries in data and extends BaseResponse.
 */
package com.brareto.koshk.Model

data class SellerInfoResponse(
        val data:ArrayList<SellerInfoModel>
):BaseResponse()
