/*
 * Holds the seller nested in an order, with latitude and longitude kept as strings.
 */
package com.brareto.koshk.Model

data class SingleOrderSellerModel(
    var address: String,
    var avatar: String,
    var id: Int,
    var lat: String,
    var lng: String,
    var name: String,
    var phone: String
)
