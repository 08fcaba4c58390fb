/*
 * Holds one review with its rating, like and spam counts, and replies nested as ReplayModel
 * objects; @SerializedName renames the snake_case keys.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ReviewsModel(
    var comment:String,
    @SerializedName("created_at")
    var createdAt:String,
    var id:Int,
    var mine:Int,
    @SerializedName("liked_by_me")
    var likedByMe:Int,
    var likes:Int,
    var rate:Double,
    var replys:ArrayList<ReplayModel>,
    @SerializedName("spamed_by_me")
    var spamedByMe:Int,
    var spams:Int,
    @SerializedName("user_avatar")
    var userAvatar:String,
    @SerializedName("user_name")
    var userName:String


)
