/*
 * Holds a logo string and about text, the payload of AboutResponse.
 */
package com.brareto.koshk.Model

data class AboutModel(
    var logo:String,
    var about:String
)
