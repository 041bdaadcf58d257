/*
 * Pairs an offer image with the id of its seller.
 */
package com.brareto.koshk.Model

data class OfferModel(
    var seller_id:Int,
    var image:String
)
