/*
 * Holds a group id with a price and a quantity as one value.
 */
package com.brareto.wellmarket.Model

data class GroupMakeOrder (
        var group_id : Int,
        var price : Double,
        var qty : Int
        )
