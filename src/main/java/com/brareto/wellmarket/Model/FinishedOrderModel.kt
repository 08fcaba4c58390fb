/*
 * Holds one finished order as Gson reads it from JSON, with all dates, times and the discounted
 * price kept as strings.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

/**
 * The created and delivered date and time fields come from snake_case keys, and status2 comes from
 * the _status key next to the numeric status.
 */
data class FinishedOrderModel (
        @SerializedName("created_at_time")
        var createdAtTime : String,
        @SerializedName("created_at_date")
        var createdAtDate : String,
        @SerializedName("delivered_date")
        var deliveredDate : String,
        @SerializedName("delivered_time")
        var deliveredTime : String,
        var id : Int,
        var priceAfterDiscount : String,
        var status : Int,
        @SerializedName("_status")
        var status2 : String
        )
