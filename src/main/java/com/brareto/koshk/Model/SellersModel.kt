/*
 * Describes one seller's profile, rating, distance and follow state; Gson fills followedByMe from
 * the JSON key followed_by_me.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

data class SellersModel(
    var desc:String,
    var distance:Double,
    var id:Int,
    var image:String,
    var name:String,
    var rate:Double,
    var follows:String,
    var follow:String,
    @SerializedName("followed_by_me")var followedByMe:Int
)
