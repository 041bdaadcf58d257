/*
 * Pairs one SellersModel with its list of ReviewsModel entries.
 */
package com.brareto.koshk.Model

data class SellerReviewsModel(
        var seller:SellersModel,
        var reviews: ArrayList<ReviewsModel>
)
