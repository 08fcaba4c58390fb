/*
 * Room reads and writes for the two cart tables: live lists for showing rows, and inserts, updates
 * and deletes for changing them.
 */
package com.brareto.wellmarket.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * Implemented by ShoppingCardDAO_Impl. The writes block, so callers run them off the main thread.
 */
@Dao
interface ShoppingCardDAO {

    @Insert
    fun addCard(shoppingCard: ShoppingCardModel)

    @Insert
    fun addDeletedCard(deletedCardModel: DeletedCardModel)

    /**
     * Delete and update find the row by its id alone; a model whose id matches no row changes
     * nothing.
     */
    @Delete
    fun delete(shoppingCard: ShoppingCardModel)

    @Delete
    fun deleteDeletedCard(deletedCardModel: DeletedCardModel)

    @Update
    fun update(shoppingCard: ShoppingCardModel)

    @Update
    fun updateDeleted(deletedCardModel: DeletedCardModel)

    /**
     * Empties only shopCardDB; rows in deletedCardDB stay.
     */
    @Query("DELETE From shopCardDB")
    fun deleteAllOrders()

    @Query("SELECT * FROM shopCardDB")
    fun getAllCards(): LiveData<List<ShoppingCardModel>>

    @Query("SELECT * FROM deletedCardDB")
    fun getAllDeletedCards(): LiveData<List<DeletedCardModel>>
}
