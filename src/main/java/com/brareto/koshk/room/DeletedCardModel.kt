/*
 * Defines the Room entity for rows of shopTableDeleted, which holds card data in fields suffixed
 * Deleted.
 */
package com.brareto.koshk.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "shopTableDeleted")
data class DeletedCardModel(@PrimaryKey(autoGenerate = true)val id:Int,
                     val groupIdDeleted:Int,
                     val quantityDeleted:Int,
                     val selectedQuantityDeleted:String,
                     val imageDeleted:String,
                     val priceDeleted:Int,
                     val quantityPriceDeleted:Int,
                     val descDeleted:String,
                     val nameDeleted:String,
                     val deletedDeleted:Boolean)
