/*
 * Identifies an order by id and holds its status as an integer code.
 */
package com.brareto.koshk.Model

data class OrderOfRoom(
        var id: Int,
        var status: Int
)
