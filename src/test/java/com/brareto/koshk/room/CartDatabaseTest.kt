/*
 * Robolectric tests of the Room cart database, run through its repository and DAO. Each test
 * observes the LiveData queries with observeForever, runs writes on Dispatchers.IO inside
 * runBlocking, and polls with waitUntil until the observers see the change. The first test follows
 * one cart line through insert, update and delete, and checks that removed items live in their own
 * list, which emptying the cart leaves alone. The second test closes the database, stamps the file
 * with the declared version, reopens it and expects the line to still be there.
 */
package com.brareto.koshk.room

import com.brareto.koshk.cart.forgetCartDatabase
import com.brareto.koshk.waitUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CartDatabaseTest {
    /** Each test opens its own database instance. */
    @Before fun fresh() = forgetCartDatabase()

    @Test
    fun aCartLineIsAddedUpdatedAndDeletedAndRemovedItemsStayApart() {
        // getShopCardDataBase hands out one shared instance, which fresh forgets before each test.
        val dao = ShoppingCardDataBase.getShopCardDataBase(RuntimeEnvironment.getApplication()).shopCardDAO()
        val repository = ShoppingCardRepository(dao)
        var lines: List<ShoppingCardModel>? = null
        var removed: List<DeletedCardModel>? = null
        // observeForever needs no lifecycle owner; the observers stay attached for the rest of the
        // test.
        repository.allShopCards.observeForever { lines = it }
        repository.deletedCards.observeForever { removed = it }

        // Room refuses queries on the main thread by default, so writes go to the IO dispatcher
        // while the test blocks on them.
        runBlocking(Dispatchers.IO) { repository.insert(ShoppingCardModel(0, 7, 5, "1", "img", 20, 20, "d", "Tea", false)) }
        waitUntil("the line") { lines?.size == 1 }
        val line = lines!![0]
        runBlocking(Dispatchers.IO) { repository.update(line.copy(selectedQuantity = "3", quantityPrice = 60)) }
        waitUntil("the update") { lines?.singleOrNull()?.selectedQuantity == "3" }
        assertEquals(60, lines!![0].quantityPrice)

        runBlocking(Dispatchers.IO) {
            // The removed copy keeps the group id 7, the quantity 3 and the price 60 of the
            // updated line before that line is deleted from the cart.
            repository.insertDeleted(DeletedCardModel(0, 7, 5, "3", "img", 20, 60, "d", "Tea", true))
            repository.delete(lines!![0])
        }
        waitUntil("the delete") { lines?.isEmpty() == true && removed?.size == 1 }
        assertEquals(7, removed!![0].groupIdDeleted)

        // deleteAll clears only the cart lines, so removed must still hold its single entry.
        runBlocking(Dispatchers.IO) { repository.deleteAll() }
        waitUntil("the cart emptied") { lines?.isEmpty() == true }
        assertEquals("emptying the cart keeps the removed items", 1, removed!!.size)
    }

    @Test
    fun aCartFileAtTheDeclaredVersionKeepsItsLinesWhenOpened() {
        val app = RuntimeEnvironment.getApplication()
        val db = ShoppingCardDataBase.getShopCardDataBase(app)
        runBlocking(Dispatchers.IO) { db.shopCardDAO().addCard(ShoppingCardModel(0, 7, 5, "1", "img", 20, 20, "d", "Tea", false)) }
        db.close()
        // The file as an installed app leaves it: at version 5, the one @Database declares.
        SQLiteDatabase.openDatabase(app.getDatabasePath("shopDB").path, null, SQLiteDatabase.OPEN_READWRITE).use { it.version = 5 }
        // Forgets the closed instance, so the next call opens the file again and Room reads the
        // version just written.
        fresh()
        var lines: List<ShoppingCardModel>? = null
        ShoppingCardDataBase.getShopCardDataBase(app).shopCardDAO().getAllCards().observeForever { lines = it }
        // A non-null list marks the first emission from the reopened database.
        waitUntil("the cart") { lines != null }
        assertEquals(listOf("Tea"), lines!!.map { it.name })
    }
}
