/*
 * Feature name and id with its PropertiesModel list, which Gson reads from the properities key.
 */
package com.brareto.koshk.Model

data class FeaturesModel(
    var feature: String,
    var id: Int,
    var properities: ArrayList<PropertiesModel>
)
