package com.brareto.wellmarket.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An item taken out of the cart (table deletedCardDB). Its fields mirror ShoppingCardModel, so a
 * row can be moved back into the cart.
 */
@Entity(tableName = "deletedCardDB")
data class DeletedCardModel(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var groupIdDeleted: Int,
    var quantityDeleted: Int,
    var selectedQuantityDeleted: String,
    var imageDeleted: String,
    var priceDeleted: Double,
    var quantityPriceDeleted: Double,
    var descDeleted: String,
    var nameDeleted: String,
    var deletedDeleted: Boolean
)
