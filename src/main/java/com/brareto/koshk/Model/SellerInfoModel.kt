/*
 * Holds a seller's name, phone, address and coordinates; lat and lng are Strings rather than
 * numbers.
 */
package com.brareto.koshk.Model

data class SellerInfoModel(
        val address:String,
        val lat:String,
        val lng:String,
        val name:String,
        val phone:String
)
