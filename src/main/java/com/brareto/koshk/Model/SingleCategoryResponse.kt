/*
 * Extends BaseResponse with a category string and a list of SellersModel entries.
 */
package com.brareto.koshk.Model

data class SingleCategoryResponse (
    var category: String,
    var sellers: ArrayList<SellersModel>) : BaseResponse()
