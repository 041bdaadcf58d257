/*
 * Response type that carries a FavoriteModel list in data and extends BaseResponse.
 */
package com.brareto.koshk.Model

data class FavoriteResponse(
        var data: ArrayList<FavoriteModel>
) : BaseResponse()
