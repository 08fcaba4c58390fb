/*
 * Holds one favorited product as Gson reads it from JSON.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills likedByMe from the liked_by_me key and price2 from the _price key.
 */
data class FavoriteModel (
        var id : Int,
        var image: String,
        @SerializedName("liked_by_me")
        var likedByMe : Int,
        var name: String,
        var price : Double,
        @SerializedName("_price")
        var price2 : Double,
        var rate : Double
        )
