/*
 * One category with an integer id, an image string and a name.
 */
package com.brareto.koshk.Model

data class CategoriesModel (
    var id:Int,
    var image:String,
    var name:String
)
