/*
 * Mutable holder pairing a group id with an integer price and quantity.
 */
package com.brareto.koshk.Model

data class GroupMakeOrder(
    var group_id: Int,
    var price: Int,
    var qty: Int
)
