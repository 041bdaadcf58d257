/*
 * Pairs a category's numeric id with its name in a mutable data class.
 */
package com.brareto.koshk.Model

data class CategoriesNameModel (
    var id : Int,
    var name : String,
)
