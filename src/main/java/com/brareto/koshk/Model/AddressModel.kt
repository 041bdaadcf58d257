/*
 * One saved address with its title, phone, text and isConfirmed integer.
 */
package com.brareto.koshk.Model

data class AddressModel(
    var address:String,
    var id:Int,
    var isConfirmed:Int,
    var phone:String,
    var title:String
)
