/*
 * Response type that carries a SellersModel list in data and extends BaseResponse.
 */
package com.brareto.koshk.Model

data class FollowedSellersResponse(var data: ArrayList<SellersModel>) : BaseResponse()
