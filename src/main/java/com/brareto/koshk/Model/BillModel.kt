/*
 * One bill's id, seller string, and price, shipping price and tax as doubles.
 */
package com.brareto.koshk.Model

data class BillModel(
    var id:Int,
    var price:Double,
    var seller:String,
    var shippingPrice:Double,
    var tax:Double

)
