package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

/**
 * sentByMe is an Int read from "sent_by_me", so callers compare a number rather than a Boolean.
 */
data class MessageModel (
    var content: String,
    @SerializedName("created_at")
    var createdAt :String,
    var id :Int,
    @SerializedName("sent_by_me")
    var sentByMe : Int
)
