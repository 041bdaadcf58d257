/*
 * Data holder for one review: comment, Double rate, like and spam counts, Int flags mine,
 * likedByMe and spamedByMe, and a nested ReplayModel list. Gson maps the snake_case keys through
 * @SerializedName.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

data class ReviewsModel(var comment:String,
    @SerializedName("created_at")
    var createdAt:String,
var id:Int,
var mine:Int,
@SerializedName("liked_by_me")
var likedByMe:Int,
var likes:Int,
var rate:Double,
var replys:ArrayList<ReplayModel>,
@SerializedName("spamed_by_me")
var spamedByMe:Int,
var spams:Int,
@SerializedName("user_avatar")
var userAvatar:String,
@SerializedName("user_name")
var userName:String

)
