/*
 * Describes one seller; Gson maps the JSON key followed_by_me onto followedByMe and matches every
 * other field by its own name.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

data class SellersModel(
    var desc: String,
    var distance: String,
    var id: Int,
    var image: String,
    var name: String,
    var rate: String,
    var follows: String,
    var follow: String,
    @SerializedName("followed_by_me")
    var followedByMe: Int
)
