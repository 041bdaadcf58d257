/*
 * Exposes two observable lists and a set of write operations to the UI. In init, the database's
 * DAO is wrapped in a repository. Both LiveData lists are read from that repository once. Every
 * write method launches a coroutine on Dispatchers.IO in viewModelScope, calls one repository
 * method there, and returns the Job. Any effect of a write reaches observers through those lists,
 * not through a return value.
 */
package com.brareto.koshk.room

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ShoppingViewModel(application: Application):AndroidViewModel(application) {
    var allShoppingCards: LiveData<List<ShoppingCardModel>>
    var deletedCards:LiveData<List<DeletedCardModel>>
    /**
     * It is nullable but assigned in init before any method can run, so the !! in every method
     * sees a value.
     */
    private var myRepository: ShoppingCardRepository? = null

    init {

        val shopCardDAO = ShoppingCardDataBase.getShopCardDataBase(application).shopCardDAO()
        myRepository = ShoppingCardRepository(shopCardDAO)
        allShoppingCards = myRepository!!.allShopCards
        deletedCards=myRepository!!.deletedCards
    }
    /**
     * The caller may join or cancel the returned Job. The coroutine is also cancelled when the
     * ViewModel is cleared, because it runs in viewModelScope.
     */
    fun insert(shoppingCardModel: ShoppingCardModel): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            myRepository!!.insert(shoppingCardModel)
        }
    }

    fun insertDeletedCard(deletedCardModel: DeletedCardModel): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            myRepository!!.insertDeleted(deletedCardModel)
        }
    }

    fun delete(shoppingCardModel: ShoppingCardModel): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            myRepository!!.delete(shoppingCardModel)
        }
    }

    fun deleteDeletedCard(deletedCardModel: DeletedCardModel): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            myRepository!!.deleteDeletedCard(deletedCardModel)
        }
    }

    fun update(shoppingCardModel: ShoppingCardModel):Job {
        return viewModelScope.launch(Dispatchers.IO) {
            myRepository!!.update(shoppingCardModel)
        }
    }
    fun updateDeletedCard(deletedCardModel: DeletedCardModel):Job {
        return viewModelScope.launch(Dispatchers.IO){
            myRepository!!.updateDeleted(deletedCardModel)
        }
    }
    /**
     * Jobs launched on Dispatchers.IO can run concurrently, so calling deleteAll and then insert
     * does not order them. Join the first Job when the order matters.
     */
    fun deleteAll():Job{
        return viewModelScope.launch(Dispatchers.IO) {
            myRepository!!.deleteAll()
        }
    }
}
