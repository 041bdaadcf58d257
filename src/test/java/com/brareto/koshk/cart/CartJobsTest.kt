/*
 * Checks the cart held in Room: adding from a product page, the cart tab's lines and running
 * total, quantity changes capped by stock, moving lines to and from removed items, coupons, and
 * the path to checkout. Each test empties the cart first, fills it directly through putInCart or
 * putInRemoved or through the product screen, then opens MainActivity on the cart tab. Assertions
 * read both the stored rows, by polling cartRows and removedRows until a condition holds, and the
 * RecyclerViews and order button, which update later. Checkout is opened only for a signed-in
 * user, and a coupon is passed on only when the server accepted it.
 */
package com.brareto.koshk.cart

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.koshk.Model.GroupMakeOrder
import com.brareto.koshk.R
import com.brareto.koshk.ServerRule
import com.brareto.koshk.click
import com.brareto.koshk.launch
import com.brareto.koshk.signIn
import com.brareto.koshk.started
import com.brareto.koshk.ui.activities.LoginActivity
import com.brareto.koshk.ui.activities.MainActivity
import com.brareto.koshk.ui.activities.MakeOrderActivity
import com.brareto.koshk.ui.activities.ProductDetailsActivity
import com.brareto.koshk.waitToast
import com.brareto.koshk.waitUntil
import com.brareto.koshk.dialog
import com.brareto.koshk.text
import com.brareto.koshk.app
import com.brareto.koshk.tap
import com.brareto.koshk.type
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** C1-C6: the cart kept in Room, the cart tab and the way into checkout. */
@RunWith(RobolectricTestRunner::class)
class CartJobsTest {
    /**
     * Product details and coupon checks come from the server this rule holds.
     */
    @get:Rule val rule = ServerRule()

    /**
     * Runs before each test so lines left by an earlier test do not shift counts or totals.
     */
    @Before fun emptyCart() = clearCart()

    /**
     * The from extra of 2 opens MainActivity on the cart tab, which c2 confirms is the shopCar
     * item.
     */
    private fun cartTab(): MainActivity = launch(Intent(app, MainActivity::class.java).putExtra("from", 2))
    private fun MainActivity.lines() = findViewById<RecyclerView>(R.id.rv_shoppingCart)
    private fun MainActivity.removed() = findViewById<RecyclerView>(R.id.rv_removedItems)
    /**
     * The order button's label carries the running total, as in "Order now - 38 SAR".
     */
    private fun MainActivity.total() = findViewById<Button>(R.id.butt_order).text.toString()
    /**
     * Polls until the cart adapter holds exactly n lines, since rows load from Room after launch.
     */
    private fun MainActivity.waitLines(n: Int) = waitUntil("$n cart lines") { lines().adapter?.itemCount == n }

    @Test
    fun c1_addToCartKeepsTheLineAndOpensTheCartTab() {
        val screen = launch<ProductDetailsActivity>(Intent(app, ProductDetailsActivity::class.java).putExtra("productId", 2))
        waitUntil("the product") { screen.findViewById<TextView>(R.id.txt_productName).text == "Fresh milk" }
        // Two taps give a selected quantity of 3, checked below.
        repeat(2) { screen.tap(R.id.butt_increase) }
        screen.tap(R.id.butt_addToCard)

        // The product page sends the user to the cart tab, from = 2, after adding.
        assertEquals(2, started(screen, MainActivity::class.java).getIntExtra("from", 0))
        val line = cartRows("the cart line") { it.size == 1 }[0]
        // The line's quantityPrice is price times the selected count, 6 x 3 = 18, and the stock of
        // 100 is kept as quantity.
        assertEquals(listOf(3, 100, "3", 6, 18, "Fresh milk"),
            listOf(line.groupId, line.quantity, line.selectedQuantity, line.price, line.quantityPrice, line.name))
    }

    @Test
    fun c2_cartTabShowsTheLinesAndTheRunningTotal() {
        putInCart(cartLine(3, "Fresh milk", 6, 3), cartLine(1, "Red apples", 10, 2))
        val main = cartTab()
        main.waitLines(2)

        assertEquals(R.id.shopCar, main.findViewById<BottomNavigationView>(R.id.navigationBottom).selectedItemId)
        val rows = main.lines().rows()
        assertEquals(listOf("Fresh milk", "Red apples"), rows.map { it.text(R.id.txt_productName) })
        assertEquals(listOf("Price 18 SAR", "Price 20 SAR"), rows.map { it.text(R.id.txt_productPrice) })
        // Total is the sum of line prices: 6 x 3 + 10 x 2 = 18 + 20 = 38.
        assertEquals("Order now - 38 SAR", main.total())
    }

    @Test
    fun c3_changingALineQuantityMovesTheTotalAndIsCappedByTheStock() {
        // Apples start at 2 with stock 2, so they cannot go higher.
        putInCart(cartLine(3, "Fresh milk", 6, 3), cartLine(1, "Red apples", 10, 2, stock = 2))
        val main = cartTab()
        main.waitLines(2)

        main.lines().rows()[0].findViewById<android.view.View>(R.id.butt_increase).click()
        // Milk goes to 4, so 24 + 20 = 44; the stored line must show 24 too.
        assertEquals("Order now - 44 SAR", main.total())
        assertEquals(24, cartRows("milk x4") { it[0].selectedQuantity == "4" }[0].quantityPrice)

        // Waits for the row to redraw with 4 before pressing decrease on it.
        waitUntil("the list to show 4") { main.lines().rows()[0].text(R.id.txt_productQuantity) == "4" }
        main.lines().rows()[0].findViewById<android.view.View>(R.id.butt_decrease).click()
        // Back to 3 gives 18, and the total returns to 38.
        assertEquals(18, cartRows("milk x3") { it[0].selectedQuantity == "3" }[0].quantityPrice)
        waitUntil("total 38") { main.total() == "Order now - 38 SAR" }

        main.lines().rows()[1].findViewById<android.view.View>(R.id.butt_increase).click()
        // Increasing apples past stock shows a toast and leaves the total at 38.
        waitToast("No more items in stock")
        assertEquals("Order now - 38 SAR", main.total())
    }

    @Test
    fun c4_removingALineMovesItToRemovedItemsAndOutOfTheTotal() {
        putInCart(cartLine(3, "Fresh milk", 6, 3), cartLine(1, "Red apples", 10, 2))
        val main = cartTab()
        main.waitLines(2)

        // Removal needs the dialog's "yes"; the line then goes to removed items, keeping its count
        // of 3 and a deleted flag of true.
        main.lines().rows()[0].findViewById<android.view.View>(R.id.delete).click()
        assertEquals("Remove this product?", dialog().findViewById<TextView>(R.id.txt_dialogTitle).text)
        dialog().findViewById<android.view.View>(R.id.butt_yes).click()

        val kept = removedRows("the removed line") { it.size == 1 }[0]
        assertEquals(listOf("Fresh milk", "3", true), listOf(kept.nameDeleted, kept.selectedQuantityDeleted, kept.deletedDeleted))
        assertEquals(listOf("Red apples"), cartRows("one line left") { it.size == 1 }.map { it.name })
        waitUntil("the lists to follow") { main.lines().adapter?.itemCount == 1 && main.removed().adapter?.itemCount == 1 }
        // Only apples still count: 10 x 2 = 20.
        assertEquals("Order now - 20 SAR", main.total())
        assertEquals("Fresh milk", main.removed().rows()[0].text(R.id.txt_productName))
    }

    @Test
    fun c5_removedItemsChangeQuantityGoBackToTheCartOrAreDeleted() {
        // Starts with both products in removed items and the cart empty.
        putInRemoved(removedLine(3, "Fresh milk", 6, 3), removedLine(1, "Red apples", 10, 2))
        val main = cartTab()
        waitUntil("two removed items") { main.removed().adapter?.itemCount == 2 }

        main.removed().rows()[0].findViewById<android.view.View>(R.id.butt_increase).click()
        // Removed lines keep their own price: 6 x 4 = 24.
        assertEquals(24, removedRows("milk x4") { it[0].selectedQuantityDeleted == "4" }[0].quantityPriceDeleted)
        waitUntil("the row to show 4") { main.removed().rows()[0].text(R.id.txt_price) == "Price 24 SAR" }

        main.removed().rows()[0].findViewById<android.view.View>(R.id.butt_returnToCard).click()
        // Returning the line moves it to the cart with its count of 4, so the total becomes 24.
        assertEquals("4", cartRows("milk back in the cart") { it.size == 1 }[0].selectedQuantity)
        waitUntil("the cart line and total") { main.lines().adapter?.itemCount == 1 && main.total() == "Order now - 24 SAR" }

        // The first removed row is now apples, since milk left the list; deleting it for good
        // empties removed items.
        main.removed().rows()[0].findViewById<android.view.View>(R.id.butt_finalyDeleteCard).click()
        dialog().findViewById<android.view.View>(R.id.butt_yes).click()
        removedRows("no removed items") { it.isEmpty() }
        // Final deletion leaves the cart line alone.
        assertEquals(1, cartRows("the cart unchanged") { true }.size)
    }

    @Test
    fun c6_couponThenOrderOpensCheckoutWithTheCart() {
        signIn()
        // The lines sum to 6 x 10 + 120 x 1 = 180, which passes the coupon's minimum of 50.
        putInCart(cartLine(3, "Fresh milk", 6, 10), cartLine(11, "Frying pan", 120, 1))
        val main = cartTab()
        main.waitLines(2)

        main.type(R.id.et_coupon, "KOSHK10")
        main.tap(R.id.butt_coupon)
        // Ten percent of 180 is 18.0, the amount the toast reports.
        waitToast("Coupon applied: 10% off, 18.0 less")
        main.tap(R.id.butt_order)

        val checkout = started(main, MakeOrderActivity::class.java)
        // Checkout receives the lines as JSON built from each line's group id, price and count,
        // plus the accepted coupon.
        assertEquals(Gson().toJson(listOf(GroupMakeOrder(3, 6, 10), GroupMakeOrder(11, 120, 1))), checkout.getStringExtra("orderDetails"))
        assertEquals("KOSHK10", checkout.getStringExtra("couponValue"))
    }

    @Test
    fun cartRefusesAGuestABadCouponAndAnEmptyCart() {
        val empty = cartTab()
        waitUntil("the empty cart") { empty.lines().adapter?.itemCount == 0 }
        // With no lines the order button is disabled and the empty-cart view is shown.
        assertFalse(empty.findViewById<Button>(R.id.butt_order).isEnabled)
        assertEquals(android.view.View.VISIBLE, empty.findViewById<android.view.View>(R.id.layNoItem).visibility)
        empty.tap(R.id.butt_coupon)
        // An empty coupon field is refused with a field error, not a server call.
        assertEquals("This field is required", empty.findViewById<EditText>(R.id.et_coupon).error)

        putInCart(cartLine(3, "Fresh milk", 6, 2))
        val guest = cartTab()
        // A guest cart of 6 x 2 = 12 is below the coupon's minimum of 50.
        guest.waitLines(1)
        guest.type(R.id.et_coupon, "KOSHK10")
        guest.tap(R.id.butt_coupon)
        waitToast("This coupon needs an order of at least 50")
        guest.tap(R.id.butt_order)
        // A guest who orders is sent to LoginActivity instead of checkout.
        waitToast("Please log in first")
        started(guest, LoginActivity::class.java)

        signIn()
        val user = cartTab()
        user.waitLines(1)
        user.type(R.id.et_coupon, "NOPE")
        user.tap(R.id.butt_coupon)
        // The rejected coupon is not kept: checkout opens with no couponValue extra.
        waitToast("This coupon is not valid")
        user.tap(R.id.butt_order)
        assertNull(started(user, MakeOrderActivity::class.java).getStringExtra("couponValue"))
    }
}
