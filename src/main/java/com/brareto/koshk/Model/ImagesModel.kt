/*
 * Plain holder pairing a numeric id with an image string.
 */
package com.brareto.koshk.Model

data class ImagesModel (
    var id: Int ,
    var image: String
    )
