/*
 * Creates one Room database, named shopDB, that holds both card tables. It is built on the first
 * request and then reused, and it hands out the DAO.
 */
package com.brareto.koshk.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [ShoppingCardModel::class,DeletedCardModel::class], version = 5,exportSchema = false)
 abstract class ShoppingCardDataBase : RoomDatabase() {
    abstract fun shopCardDAO(): ShoppingCardDAO
    companion object {
        /**
         * Volatile makes a write by one thread visible to the unlocked first check in other
         * threads.
         */
        @Volatile
        private var instance: ShoppingCardDataBase? = null
        fun getShopCardDataBase(context: Context): ShoppingCardDataBase {
            return instance ?: synchronized(this) {
                // Checks again inside the lock, so two threads that both saw null build only one
                // instance.
                Companion.instance?.let { return it }
               val instance = Room.databaseBuilder(
                    context.applicationContext,
                    ShoppingCardDataBase::class.java, "shopDB"
                ).fallbackToDestructiveMigration().build()
                Companion.instance = instance
                return instance
            }
        }
    }
}
