/*
 * Declares the Room operations on both card tables, and Room generates their implementation. The
 * two select methods return LiveData that emits again whenever its table changes.
 */
package com.brareto.koshk.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ShoppingCardDAO {
    /**
     * With IGNORE, inserting a row whose primary key already exists is skipped rather than
     * replacing the old row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addCard(shoppingCard: ShoppingCardModel)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addDeletedCard(deletedCardModel: DeletedCardModel)

    /**
     * Update and Delete match rows by primary key, so a model whose id is not in the table changes
     * nothing.
     */
    @Update
    fun update(shoppingCard: ShoppingCardModel)

    @Update
    fun updateDeleted(deletedCardModel: DeletedCardModel)

    @Delete
    fun delete(shoppingCard: ShoppingCardModel)

    @Delete
    fun deleteDeletedCard(deletedCardModel: DeletedCardModel)

    /**
     * Clears only shopTable and leaves the rows in shopTableDeleted.
     */
    @Query("DELETE FROM shopTable")
    fun deleteAllOrders()

    @Query("SELECT * FROM shopTable")
    fun getAllCards(): LiveData<List<ShoppingCardModel>>

    @Query("SELECT * FROM shopTableDeleted")
    fun getAllDeletedCards(): LiveData<List<DeletedCardModel>>

}
