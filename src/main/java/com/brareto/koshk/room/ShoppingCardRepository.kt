/*
 * Gives callers access to both card tables. It exposes each table as LiveData taken from the DAO
 * once, at construction, and passes each write to the matching DAO method through suspend
 * functions.
 */
package com.brareto.koshk.room

import androidx.lifecycle.LiveData

class ShoppingCardRepository(private val shoppingCardDAO: ShoppingCardDAO) {
     /**
      * Because this is fetched once, observers of this property see every later change to
      * shopTable.
      */
     val allShopCards:LiveData<List<ShoppingCardModel>>
    = shoppingCardDAO.getAllCards()
    val deletedCards:LiveData<List<DeletedCardModel>>
            = shoppingCardDAO.getAllDeletedCards()


    suspend fun insert(shoppingCardModel: ShoppingCardModel) {
        shoppingCardDAO.addCard(shoppingCardModel)
    }
    suspend fun delete(shoppingCardModel: ShoppingCardModel) {
        shoppingCardDAO.delete(shoppingCardModel)}
    suspend fun update(shoppingCardModel: ShoppingCardModel) {
        shoppingCardDAO.update(shoppingCardModel)}
    /**
     * Empties shopTable only; rows in shopTableDeleted remain and are removed one at a time with
     * deleteDeletedCard.
     */
    suspend fun deleteAll() {
        shoppingCardDAO.deleteAllOrders()}
    suspend fun insertDeleted(deletedCardModel: DeletedCardModel) {
        shoppingCardDAO.addDeletedCard(deletedCardModel)
    }
    suspend fun deleteDeletedCard(deletedCardModel: DeletedCardModel) {
        shoppingCardDAO.deleteDeletedCard(deletedCardModel)
    }
    suspend fun updateDeleted(deletedCardModel: DeletedCardModel) {
        shoppingCardDAO.updateDeleted(deletedCardModel)
    }


}
