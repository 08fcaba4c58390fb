package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

/**
 * Maps a response that links an order to a room and two user ids, each read from a snake_case JSON
 * key.
 */
data class MakeRoomResponse (
    @SerializedName("order_id")
    var orderId : Int,
    @SerializedName("room_id")
    var roomId : Int,
    @SerializedName("userone_id")
    var useroneId : Int,
    @SerializedName("usertwo_id")
    var usertwoId : Int
):BaseResponse()
