/*
 * Favorite item parsed by Gson: JSON keys liked_by_me and _price fill likedByMe (an Int) and
 * price2, and the other fields match by name.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

data class FavoriteModel(
    var id:Int,
    var image:String,
    @SerializedName("liked_by_me")
    var likedByMe:Int,
    var name:String,
    var price:Double,
    @SerializedName("_price")
    var price2:Double,
    var rate:Double
)
