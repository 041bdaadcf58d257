/*
 * Covers the orders list, notifications, order details, receipt confirmation, seller rating and
 * chat entry, each against the rule's server with a signed-in user. MainActivity is launched with
 * a from extra, 3 for orders and 4 for notifications here, and mainList waits until that list has
 * rows. details opens one order and waits until its number is shown, which marks the load as done.
 * Server state after an action is read back through RetroWeb, so the tests check the change was
 * stored and not just drawn.
 */
package com.brareto.koshk.orders

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.ServerRule
import com.brareto.koshk.click
import com.brareto.koshk.launch
import com.brareto.koshk.signIn
import com.brareto.koshk.started
import com.brareto.koshk.waitStarted
import com.brareto.koshk.waitToast
import com.brareto.koshk.waitUntil
import com.brareto.koshk.ui.activities.ChatSingleRoomActivity
import com.brareto.koshk.ui.activities.LoginActivity
import com.brareto.koshk.ui.activities.MainActivity
import com.brareto.koshk.ui.activities.OrderDetailsActivity
import com.brareto.koshk.row
import com.brareto.koshk.scrollAwayAndBack
import com.brareto.koshk.snackbar
import com.brareto.koshk.text
import com.brareto.koshk.app
import com.brareto.koshk.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrdersJobsTest {
    @get:Rule val rule = ServerRule()
    /**
     * The currency label comes from resources, so expected totals match whatever the app puts
     * after the amount.
     */
    private val rial = app.getString(R.string.rial)

    private fun details(orderId: Int): OrderDetailsActivity {
        val screen = launch<OrderDetailsActivity>(Intent(app, OrderDetailsActivity::class.java).putExtra("orderId", orderId))
        // The order number text is the readiness signal; other fields are read only after it
        // matches.
        waitUntil("order $orderId") { screen.text(R.id.txt_orderNumber) == "$orderId" }
        return screen
    }

    private fun mainList(from: Int): Pair<MainActivity, RecyclerView> {
        val main = launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra("from", from))
        val list = main.findViewById<RecyclerView>(R.id.rvRecycle)
        // Waits for any rows at all, not a fixed count, so callers assert the exact size
        // themselves.
        waitUntil("the list") { list.isShown && (list.adapter?.itemCount ?: 0) > 0 }
        return main to list
    }

    @Test
    fun myOrdersListTheOrdersAndOpenOne() {
        signIn()
        val (main, list) = mainList(3)
        // Five orders, with number 4 first, still waiting for its store.
        assertEquals(5, list.adapter!!.itemCount)
        val first = list.row(0)
        assertEquals("4", first.text(R.id.txt_number))
        assertEquals("Waiting for the store to accept", first.text(R.id.txt_status))
        first.click()
        assertEquals(4, started(main, OrderDetailsActivity::class.java).getIntExtra("orderId", 0))
    }

    @Test
    fun notificationsListAndOpenTheLinkedOrder() {
        signIn()
        val (main, list) = mainList(4)
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("Tech Corner accepted your order #3.", list.row(0).text(R.id.txt_comment))
        // Avatars load asynchronously, so row 0's image is awaited. Row 2 is read after scrolling
        // away and back, so a reused view must not keep another row's image.
        waitUntil("the store's avatar") { list.row(0).findViewById<ImageView>(R.id.image_notification).drawable != null }
        assertNull("no avatar on the welcome notice", list.scrollAwayAndBack().row(2).findViewById<ImageView>(R.id.image_notification).drawable)
        list.row(0).findViewById<View>(R.id.layout).click()
        assertEquals(3, started(main, OrderDetailsActivity::class.java).getIntExtra("orderId", 0))
        // The welcome notice links to no order, so tapping it starts nothing.
        list.row(2).findViewById<View>(R.id.layout).click()
        assertNull("no order behind the welcome notice", shadowOf(main).nextStartedActivity)
    }

    @Test
    fun deletingANotificationRemovesItsRow() {
        val user = signIn()
        val (_, list) = mainList(4)
        list.row(0).findViewById<View>(R.id.butt_deleteCard).click()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.butt_yes).click()
        // Removing row 0 leaves two rows, and the server keeps notifications 3 and 1.
        waitUntil("the row to go") { list.adapter!!.itemCount == 2 }
        assertTrue(!dialog.isShowing)
        val left = RetroWeb.getClient.allNotifications(bearer(), "en", user.id).execute().body()!!.data
        assertEquals(listOf(3, 1), left.map { it.id })

        // a delete after a row above was deleted removes the row tapped, not the one first bound there
        list.row(1).findViewById<View>(R.id.butt_deleteCard).click()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.butt_yes).click()
        waitUntil("the second row to go") { list.adapter!!.itemCount == 1 }
        assertEquals(listOf(3), RetroWeb.getClient.allNotifications(bearer(), "en", user.id).execute().body()!!.data.map { it.id })
    }

    @Test
    fun orderDetailsShowProgressProductsAndTotals() {
        signIn()
        val screen = details(2)
        // Order 2 is a delivery order with its delivered time, one product, the three amounts and
        // the confirm button shown.
        assertEquals(app.getString(R.string.delivery_service), screen.text(R.id.txt_receiptCode))
        assertEquals("2024-05-10 11:45", screen.text(R.id.txt_deliverdDate))
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.rv_products).adapter!!.itemCount)
        assertEquals("60.0 $rial", screen.text(R.id.txt_totalOrder))
        assertEquals("20.0 $rial", screen.text(R.id.txt_deliveryCharge))
        assertEquals("60.0 $rial", screen.text(R.id.txt_totalAmount))
        assertTrue(screen.findViewById<View>(R.id.butt_confirm).isShown)
    }

    @Test
    fun pickUpOrderOpensTheBranchInMaps() {
        signIn()
        val screen = details(3)
        // For a pick-up order the confirm button is hidden. txtGoMap sends an ACTION_VIEW intent
        // to the Google Maps package with a daddr of the branch coordinates.
        assertEquals(app.getString(R.string.receipt_from_branch), screen.text(R.id.txt_receiptCode))
        assertTrue(!screen.findViewById<View>(R.id.butt_confirm).isShown)
        screen.tap(R.id.txtGoMap)
        val maps = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        assertEquals("com.google.android.apps.maps", maps.`package`)
        assertTrue(maps.dataString, maps.dataString!!.contains("daddr=24.73,46.66"))
    }

    @Test
    fun confirmingReceiptCompletesTheOrder() {
        signIn()
        // order 4 waits for its store: the store accepts it, its agent picks it up and delivers it
        assertEquals(4, (1..3).map { rule.server.advanceOrder(4) }.last())
        val screen = details(4)
        val confirm = screen.findViewById<Button>(R.id.butt_confirm)
        // Confirming receipt turns the same button into the rating button and hides chat. On the
        // server the order's status becomes 5.
        confirm.click()
        waitUntil("the rating button") { confirm.text == app.getString(R.string.seller_evaluation) }
        assertTrue(!screen.findViewById<View>(R.id.butt_chat).isShown)
        assertEquals("Thank you, the order is complete", snackbar(screen))
        assertEquals(5, RetroWeb.getClient.singleOrderDetails(bearer(), "en", 4).execute().body()!!.data.status)
    }

    @Test
    fun ratingTheSellerOfACompletedOrder() {
        signIn()
        val screen = details(1)
        val confirm = screen.findViewById<Button>(R.id.butt_confirm)
        // Order 1 is already complete, so its button opens the rating dialog instead.
        assertEquals(app.getString(R.string.seller_evaluation), confirm.text.toString())
        confirm.click()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Fresh Basket", dialog.findViewById<android.widget.TextView>(R.id.txt_delegateName).text.toString())
        // Sending with no comment marks the comment field required and leaves the dialog open.
        dialog.findViewById<View>(R.id.button).click()
        assertEquals(app.getString(R.string.required), dialog.findViewById<EditText>(R.id.ed_comment).error)

        dialog.findViewById<RatingBar>(R.id.appCompatRatingBar).rating = 4f
        dialog.findViewById<EditText>(R.id.ed_comment).setText("Quick and fresh")
        dialog.findViewById<View>(R.id.button).click()
        waitToast(app.getString(R.string.review_success))
        // A stored review shows a toast, finishes the details screen and sets reviewed to 1 on the
        // server.
        assertTrue(screen.isFinishing)
        assertEquals(1, RetroWeb.getClient.singleOrderDetails(bearer(), "en", 1).execute().body()!!.data.reviewed)
    }

    @Test
    fun chatButtonOpensTheOrdersRoom() {
        signIn()
        val screen = details(2)
        screen.tap(R.id.butt_chat)
        // Order 2's chat button starts the chat screen for room 1.
        assertEquals(1, waitStarted(screen, ChatSingleRoomActivity::class.java).getIntExtra("roomId", 0))
    }

    @Test
    fun ordersNeedALoginAndUnknownOrdersAreRefused() {
        // Without sign-in, the orders tab shows a login layout and a snack, and its button opens
        // LoginActivity.
        val main = launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra("from", 3))
        assertTrue(main.findViewById<View>(R.id.layoutLogin).isShown)
        assertEquals(app.getString(R.string.register_first), snackbar(main))
        main.tap(R.id.butt_login)
        started(main, LoginActivity::class.java)

        signIn()
        val screen = launch<OrderDetailsActivity>(Intent(app, OrderDetailsActivity::class.java).putExtra("orderId", 6))
        // Order 6 is refused by the server, which the screen shows as an Unknown order snack.
        waitUntil("the refusal") { snackbar(screen) == "Unknown order" }

        val order = details(2)
        // With no active network, the chat button only shows the network snack and the loaded
        // details stay visible.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        order.tap(R.id.butt_chat)
        assertEquals(app.getString(R.string.valid_network), snackbar(order))
        assertTrue("the loaded order stays", order.findViewById<View>(R.id.layoutDetails).isShown)
    }
}
