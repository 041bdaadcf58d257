/*
 * Finished order parsed by Gson, with snake_case date and time keys mapped to camelCase fields, so
 * status holds an Int and statuss holds the _status string.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

/**
 * Fields without annotations, such as priceAfterDiscount and shippingPrice, need JSON keys that
 * match their names exactly.
 */
data class FinishedOrderModel(
    @SerializedName("created_at_time")
    var createAtTime:String,
    @SerializedName("created_at_date")
    var createdAtDate:String,
    @SerializedName("delivered_date")
    var deliveredDate:String,
    @SerializedName("delivered_time")
    var deliveredTime:String,
    var id:Int,
    var priceAfterDiscount:Double,
    var totalPrice:Double,
    var discount:Double,
    var shippingPrice:Double,
    var status:Int,
    @SerializedName("_status")
    var statuss:String)
