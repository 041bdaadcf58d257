/*
 * Wallet reply: key and value strings plus an integer data.
 */
package com.brareto.koshk.Model

data class WalletResponse(
    var key: String,
    var value: String,
    var data:Int
)
