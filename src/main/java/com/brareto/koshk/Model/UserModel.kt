/*
 * Holds a user's account, money, notification and contact fields; Gson maps the snake_case keys
 * named in SerializedName onto the camelCase fields.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

/**
 * Flags such as isActive and notify are Ints, not Booleans; wallet alone is a Double.
 */
data class UserModel (
    @SerializedName("acc_type")
    var accType:String,
    var avatar:String,
    var balance:Int,
    var notifications:Int,
    @SerializedName("city_id")
    var cityId:Int,
    @SerializedName("city_name")
    var cityName:String,
    var email:String,
    var id:Int,
    var income:Int,
    var isActive:Int,
    var isConfirmed:Int,
    var lang:String,
    @SerializedName("max_balance")
    var maxBalance:Int,
    var name:String,
    var token:String,
    var notify:Int,
    @SerializedName("notify_followed_sellers")
    var notifyFollowedSellers:Int,
    @SerializedName("notify_offers")
    var notifyOffers:Int,
    @SerializedName("notify_orders")
    var notifyOrders:Int,
    var phone:String,
    var wallet:Double
)
