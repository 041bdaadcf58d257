/*
 * Holds an id, a name and a selected value as Ints and a string.
 */
package com.brareto.koshk.Model

data class PropertiesModel(
        var id: Int,
        var name: String,
        var selected:Int)
