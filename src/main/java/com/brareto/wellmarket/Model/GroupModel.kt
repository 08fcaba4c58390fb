/*
 * Holds one group item as Gson maps it from JSON, with price2 read from the "_price" key.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GroupModel (
    var desc:String,
    var id:Int,
    var image:String,
    var price:Double,
    @SerializedName("_price")
    var price2:Double,
    var properities: List<String>,
    var qty:Int
):Serializable
