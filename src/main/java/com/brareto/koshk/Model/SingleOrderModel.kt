/*
 * Holds one order's details as read from JSON, with the seller, the delegate and the product list
 * nested inside. Fields marked with SerializedName take their values from snake_case or
 * underscore-prefixed keys instead of their property names.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Two status fields sit side by side: status holds an integer, while status2 holds the string
 * found under the JSON key _status.
 */
data class SingleOrderModel(
    @SerializedName("accepted_date")
    var acceptedDate  : String,
    @SerializedName("delivered_date")
    var deliveredDate  : String,
    @SerializedName("delivered_type")
    var deliveredType  : String,
    var discount  : Double,
    var id : Int,
    @SerializedName("pickedup_date")
    var pickedupDate  : String,
    var priceAfterDiscount: Double,
    var shippingPrice: Double,
    var reviewed: Int,
    var date : String,
    var time : String,
    var status : Int,
    var totalPrice: Double,
    @SerializedName("_status")
    var status2: String,
    @SerializedName("delegateorder_id")
            var delegateOrderId: Int,
    var seller: SingleOrderSellerModel,
    var delegate: SingleOrderDelegateModel,
    var products : ArrayList<ProductModel>
)
