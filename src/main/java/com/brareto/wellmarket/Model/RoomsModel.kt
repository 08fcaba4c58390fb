/*
 * A room with its other user, its status, and its last message held both as an object and as an
 * id.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

data class RoomsModel(
    var id:Int,
    @SerializedName("last_message")
    var lastMessage:LastMessage,
    @SerializedName("last_message_id")
    var lastMessageId:Int,
    @SerializedName("other_user")
    var otherUser:OtherUser,
    var status:Int
)
