package com.brareto.koshk.Model

/**
 * selected is kept on the client only, for the city list's checked row.
 */
data class CityModel(
    var id: Int?,
    var name: String?
) {
    var selected: Boolean = false
}
