/*
 * Carries one product's fields, mapping snake_case JSON keys onto camelCase properties.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

data class ProductModel(
        var id: Int,
        @SerializedName("orderproduct_id")
        var orderProductId:Int,
        var image: String,
        @SerializedName("liked_by_me")
        var likedByMe: Int,
        var name: String,
        var price:Double,
        @SerializedName("_price")
        var price2: Int,
        var rate: Double,
        var desc: String?,
        var qty: Int)
