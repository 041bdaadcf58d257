/*
 * Pairs an Int id with its reason text as a data class.
 */
package com.brareto.koshk.Model

data class ReasonModel(
        var id:Int,
        var reason:String
)
