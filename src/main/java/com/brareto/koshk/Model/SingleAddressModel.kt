/*
 * Holds one address, with lat and lng kept as strings. Gson reads nearbyLandmark from the JSON key
 * nearby_landmark, and every other field matches its key by name.
 */
package com.brareto.koshk.Model

import com.google.gson.annotations.SerializedName

data class SingleAddressModel (
    var address: String,
    var apartment: String,
    var building: String,
    var id: Int,
    var isConfirmed: Int,
    var lat: String,
    var lng: String,
    @SerializedName("nearby_landmark")
    var nearbyLandmark: String,
    var phone: String,
    var title: String
)
