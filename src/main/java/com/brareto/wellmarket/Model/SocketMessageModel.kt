/*
 * Holds one message's room, content, date and receiver, all as plain strings.
 */
package com.brareto.wellmarket.Model

data class SocketMessageModel(var room_id: String, var content: String, var date: String, var receiver_id: String)
