/*
 * Describes one product option as a feature name, its value and an id.
 */
package com.brareto.koshk.Model

data class OptionsModel(
    var feature: String,
    var id: Int,
    var value: String
)
