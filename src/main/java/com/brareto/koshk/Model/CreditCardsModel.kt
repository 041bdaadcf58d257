/*
 * Describes one stored card; Serializable lets instances pass through Java serialization,
 * including the isExpanded flag, which defaults to false.
 */
package com.brareto.koshk.Model

import java.io.Serializable

data class CreditCardsModel (
    var cvv : String,
    var end : String,
    var id : Int,
    var name : String,
    var number : String,
    var type : String,
    var isExpanded : Boolean = false
        ) : Serializable {
}
