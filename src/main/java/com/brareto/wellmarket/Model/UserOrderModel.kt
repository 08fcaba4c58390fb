/*
 * Holds one order summary that Gson parses from JSON.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

/**
 * status2 reads the "_status" key, kept apart from the numeric status.
 */
data class UserOrderModel(
    @SerializedName("created_at")
    var createdAt: String,
    var id: Int,
    var status: Int,
    @SerializedName("_status")
    var status2: String
)
