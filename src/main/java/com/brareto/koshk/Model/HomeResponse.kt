/*
 * BaseResponse subclass carrying a URL string plus lists of offers, categories and sellers.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

/**
 * Gson reads sellerUrl from the JSON key seller_app_url and reads the lists from keys of the same
 * name.
 */
data class HomeResponse(
    @SerializedName("seller_app_url")
    var sellerUrl: String,
    var sliders : ArrayList<OfferModel>,
    var categories : ArrayList<CategoriesModel>,
    var sellers : ArrayList<SellersModel>
) :BaseResponse()
