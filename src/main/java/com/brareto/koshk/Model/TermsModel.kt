/*
 * Holds two strings, logo and agreaments, with no serialization annotations.
 */
package com.brareto.koshk.Model

data class TermsModel (
    var logo:String,
    var agreaments:String
)
