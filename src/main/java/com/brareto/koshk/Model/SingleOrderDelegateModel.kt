/*
 * Holds id, name, phone and avatar, each matched to its JSON key by name.
 */
package com.brareto.koshk.Model

data class SingleOrderDelegateModel (
    var id: Int,
    var name: String,
    var phone: String,
    var avatar: String
)
