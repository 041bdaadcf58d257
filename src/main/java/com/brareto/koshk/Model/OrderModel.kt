/*
 * Groups an order's products with its discount, shipping and total prices, each held as an Int.
 */
package com.brareto.koshk.Model

data class OrderModel(
        var discount: Int,
        var id: Int,
        var priceAfterDiscount: Int,
        var shippingPrice: Int,
        var totalPrice: Int,
        var products: ArrayList<ProductModel>
)
