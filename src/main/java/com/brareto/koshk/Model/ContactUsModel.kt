/*
 * Groups the contact channels as non-null strings, so each one needs a value when the object is
 * built.
 */
package com.brareto.koshk.Model

data class ContactUsModel (
    var email : String,
    var facebook : String,
     var instagram : String,
    var phone : String,
     var twitter : String,
     var whatsapp : String,
)
