package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

/**
 * Holds a message's id, text and creation time read from "created_at".
 */
data class LastMessage (
    var content : String,
    @SerializedName("created_at")
    var createdAt : String,
    var id :Int
)
