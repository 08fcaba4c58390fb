/*
 * Holds a user account record as Gson reads it from JSON; each property takes the key of the same
 * name unless a SerializedName annotation gives a snake_case key.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

/**
 * Flags such as isActive, isConfirmed and notify are typed Int rather than Boolean.
 */
data class UserModel(
    @SerializedName("acc_type")
    var accType: String,
    var avatar: String,
    var balance: Int,
    var notifications: Int,
    @SerializedName("city_id")
    var cityId: Int,
    @SerializedName("city_name")
    var cityName: String,
    var email: String,
    var id: Int,
    var income: Int,
    var isActive: Int,
    var isConfirmed: Int,
    var lang: String,
    @SerializedName("max_balance")
    var maxBalance: Int,
    var name: String,
    var token: String,
    var notify: Int,
    @SerializedName("notify_followed_sellers")
    var notifyFollowedSellers: Int,
    @SerializedName("notify_offers")
    var notifyOffers: Int,
    @SerializedName("notify_orders")
    var notifyOrders: Int,
    var phone: String,
    var wallet: Double
)
