/*
 * Groups a chat room's other participant, its message list and its linked order.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Gson fills otherUser from the "other_user" key; messages and order use their own names.
 */
data class SingleRoomModel(@SerializedName("other_user")
                                  var otherUser: OtherUser,
                                  var messages:  ArrayList<MessageModel>,
                                  var order: OrderOfRoom)
