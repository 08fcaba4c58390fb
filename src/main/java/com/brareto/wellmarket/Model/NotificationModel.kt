/*
 * Holds one notification; the SerializedName annotations map the created_at and order_id keys onto
 * camelCase properties.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

data class NotificationModel (
    var avatar: String,
    var content: String,
    @SerializedName("created_at") var createdAt: String,
    var id: Int,
    @SerializedName("order_id") var orderId: Int,
    var name: String,
    var type: String)
