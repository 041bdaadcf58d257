/*
 * Holds one product as Gson reads it from JSON, with its group, seller, category, images, options,
 * features and reviews as nested models.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class SingleProductModel (
    var id : Int,
    @SerializedName("share_url")
    var shareUrl : String,
    @SerializedName("liked_by_me")
    var likedByMe : Int,
    var name : String,
    var rate : Double,
    var type : String,
    var group : GroupModel,
    var seller : CategoriesNameModel,
    var images: ArrayList<ImagesModel>,
    var category: CategoriesNameModel,
    var options: ArrayList<OptionsModel>,
    var features: ArrayList<FeaturesModel>,
    var reviews: ArrayList<ReviewsModel>
)
