/*
 * Holds one question-and-answer pair keyed by an integer id, as a mutable data class.
 */
package com.brareto.koshk.Model

data class FaqsModel (
    var id: Int,
    var ans: String,
    var que: String,
        ) {
}
