package com.brareto.wellmarket.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The cart database. Room.databaseBuilder loads ShoppingCardDataBase_Impl, which sits beside
 * this class.
 */
@Database(entities = [ShoppingCardModel::class, DeletedCardModel::class], version = 1, exportSchema = false)
abstract class ShoppingCardDataBase : RoomDatabase() {

    abstract fun shopCardDAO(): ShoppingCardDAO

    companion object {
        @Volatile
        private var INSTANCE: ShoppingCardDataBase? = null

        /**
         * One database for the whole process, built from the application context.
         */
        fun getShopCardDataBase(context: Context): ShoppingCardDataBase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    ShoppingCardDataBase::class.java,
                    "shop_card_db"
                ).build().also { INSTANCE = it }
            }
        }
    }
}
