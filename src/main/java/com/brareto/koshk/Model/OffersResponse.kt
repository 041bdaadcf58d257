/*
 * Carries the offer list under data, alongside the fields BaseResponse declares.
 */
package com.brareto.koshk.Model

data class OffersResponse(
    var data:ArrayList<OfferModel>
):BaseResponse()
