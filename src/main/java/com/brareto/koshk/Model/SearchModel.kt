/*
 * Holds two separate lists: ProductModel products and SellersModel sellers.
 */
package com.brareto.koshk.Model

data class SearchModel(var products:ArrayList<ProductModel>,
var sellers:ArrayList<SellersModel>)
