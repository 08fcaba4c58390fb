/*
 * Gives callers one object for two kinds of card records, current and deleted, passing every
 * request on to the DAO. Reads are exposed as LiveData fields fetched once at construction, and
 * each write is a suspend function that makes one DAO call.
 */
package com.brareto.wellmarket.room

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData

class ShoppingCardRepository(private val shoppingCardDAO: ShoppingCardDAO) {

    /**
     * Assigned once when the repository is built, so each read of this field returns the same
     * LiveData object.
     */
    val allShopCards: LiveData<List<ShoppingCardModel>> = shoppingCardDAO.getAllCards()
    val deletedCards:LiveData<List<DeletedCardModel>> = shoppingCardDAO.getAllDeletedCards()


    /**
     * Marked for background threads; the view model launches each of these writes on
     * Dispatchers.IO.
     */
    @WorkerThread
    suspend fun insert(shoppingCardModel: ShoppingCardModel) {
        shoppingCardDAO.addCard(shoppingCardModel)
    }

    @WorkerThread
    suspend fun delete(shoppingCardModel: ShoppingCardModel) {
        shoppingCardDAO.delete(shoppingCardModel)
    }

    @WorkerThread
    suspend fun update(shoppingCardModel: ShoppingCardModel) {
        shoppingCardDAO.update(shoppingCardModel)
    }



    @WorkerThread
    suspend fun deleteAll() {
        shoppingCardDAO.deleteAllOrders()
    }


    @WorkerThread
    suspend fun insertDeleted(deletedCardModel: DeletedCardModel) {
        shoppingCardDAO.addDeletedCard(deletedCardModel)
    }

    @WorkerThread
    suspend fun deleteDeletedCard(deletedCardModel: DeletedCardModel) {
        shoppingCardDAO.deleteDeletedCard(deletedCardModel)
    }

    @WorkerThread
    suspend fun updateDeleted(deletedCardModel: DeletedCardModel) {
        shoppingCardDAO.updateDeleted(deletedCardModel)
    }
}
