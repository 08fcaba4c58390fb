/*
 * Address record built by Gson; only nearbyLandmark needs @SerializedName, since its JSON key is
 * nearby_landmark.
 */
package com.brareto.wellmarket.Model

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
