/*
 * Serializable record describing a group, whose fields Gson fills from JSON keys.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson fills price2 from the key _price, and fills each other field from a key of the same name.
 */
data class GroupModel (
    var desc: String,
    var id: Int,
    var image: String,
    var price: Int,
    @SerializedName("_price")
    var price2: Int,
    var properities: List<String>,
    var qty: Int
):Serializable
