package com.brareto.wellmarket.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of the shopping cart (table shopCardDB). An id of 0 lets the database pick the key.
 * selectedQuantity is the chosen count as text; quantity is the most that can be ordered.
 */
@Entity(tableName = "shopCardDB")
data class ShoppingCardModel(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var groupId: Int,
    var quantity: Int,
    var selectedQuantity: String,
    var image: String,
    var price: Double,
    var quantityPrice: Double,
    var desc: String,
    var name: String,
    var deleted: Boolean
)
