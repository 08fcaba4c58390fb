/*
 * Holds one reply; @SerializedName maps its snake_case JSON keys onto the camelCase properties.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

data class ReplayModel(
    var id:Int,
    @SerializedName("user_name")
    var userName:String,
    @SerializedName("user_avatar")
    var userAvatar:String,
    var reply:String,
    @SerializedName("created_at")
    var createdAt:String,
    var likes:Int,
    @SerializedName("liked_by_me")
    var likedByMe:Int
)
