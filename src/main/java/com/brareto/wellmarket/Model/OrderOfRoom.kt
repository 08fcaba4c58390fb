/*
 * Pairs an order id with an integer status code.
 */
package com.brareto.wellmarket.Model

    data class OrderOfRoom(var id: Int, var status: Int)
