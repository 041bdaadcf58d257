/*
 * Holds four mutable strings together; data-class equality compares all of them field by field.
 */
package com.brareto.koshk.Model

data class ChangeLangResponse (
    var key : String,
    var lang : String,
    var status : String,
    var value : String
)
