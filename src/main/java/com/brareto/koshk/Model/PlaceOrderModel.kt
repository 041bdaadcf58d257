/*
 * Bundles a list of orders with one ShopnessModel value.
 */
package com.brareto.koshk.Model

data class PlaceOrderModel(
    var orders: ArrayList<OrderModel>,
    var shopness: ShopnessModel
)
