/*
 * Robolectric tests that drive the side-menu screens (bills, contact-us, questions, customer
 * service, opinion, about, policy, terms and returns) against the server that the rule holds. Each
 * test signs in first if it needs a session, then launches a screen. Because the screens load
 * their data asynchronously, the tests poll with waitUntil through the list and waitText helpers
 * before reading any views. They check the rows shown, the extras and intents that taps start, the
 * toasts shown before a screen finishes, and the errors shown when input, a session, the network
 * or the server is missing.
 */
package com.brareto.koshk.orders

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.koshk.R
import com.brareto.koshk.ServerRule
import com.brareto.koshk.account.newAccount
import com.brareto.koshk.click
import com.brareto.koshk.launch
import com.brareto.koshk.layOut
import com.brareto.koshk.pickImage
import com.brareto.koshk.prefs
import com.brareto.koshk.pullToRefresh
import com.brareto.koshk.signIn
import com.brareto.koshk.started
import com.brareto.koshk.waitToast
import com.brareto.koshk.waitUntil
import com.brareto.koshk.ui.activities.sidemenu.AboutActivity
import com.brareto.koshk.ui.activities.sidemenu.AllBillsActivity
import com.brareto.koshk.ui.activities.sidemenu.BillDetailsActivity
import com.brareto.koshk.ui.activities.sidemenu.CommonQuesActivity
import com.brareto.koshk.ui.activities.sidemenu.ContactUsActivity
import com.brareto.koshk.ui.activities.sidemenu.CustomersServiceActivity
import com.brareto.koshk.ui.activities.sidemenu.OpinionAppActivity
import com.brareto.koshk.ui.activities.sidemenu.PolicyActivity
import com.brareto.koshk.ui.activities.sidemenu.ReturnPurchasesActivity
import com.brareto.koshk.ui.activities.sidemenu.ReturnRequestActivity
import com.brareto.koshk.ui.activities.sidemenu.TermsActivity
import com.brareto.koshk.row
import com.brareto.koshk.snackbar
import com.brareto.koshk.text
import com.brareto.koshk.app
import com.brareto.koshk.tap
import com.brareto.koshk.type
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SideMenuJobsTest {
    @get:Rule val rule = ServerRule()

    /**
     * Polls until the shared rvRecycle list is shown and its adapter holds exactly rows items. A
     * null adapter never matches, so it counts as not loaded yet.
     */
    private fun list(screen: Activity, rows: Int): RecyclerView {
        val list = screen.findViewById<RecyclerView>(R.id.rvRecycle)
        waitUntil("$rows rows") { list.isShown && list.adapter?.itemCount == rows }
        return list
    }

    /**
     * Polls until the view's text contains part, labelled with the quoted part.
     */
    private fun waitText(screen: Activity, id: Int, part: String) = waitUntil("'$part'") { screen.text(id).contains(part) }

    @Test
    fun billsListTheFinishedOrdersAndOpenOne() {
        signIn()
        val screen = launch<AllBillsActivity>()
        // The signed-in account has one finished bill, shown with number 1 and a total of 41.0
        // followed by the rial string.
        val row = list(screen, 1).row(0)
        assertEquals("1", row.text(R.id.txt_orderNumber))
        assertEquals("41.0 " + app.getString(R.string.rial), row.text(R.id.txt_totalOrder))
        row.findViewById<View>(R.id.butt_showBill).click()
        // The bill button must pass the bill id and the created date and delivered time to the
        // details screen as extras.
        val next = started(screen, BillDetailsActivity::class.java)
        assertEquals(1, next.getIntExtra("billId", 0))
        assertEquals("2024-05-02", next.getStringExtra("createdAtDate"))
        assertEquals("13:00", next.getStringExtra("deliveredTime"))
    }

    @Test
    fun aBillShowsItsStoreLinesAndTotal() {
        signIn()
        // Builds by hand the extras the bills list would pass. The order-time field is expected to
        // show the createTime extra, 10:15.
        val screen = launch<BillDetailsActivity>(Intent(app, BillDetailsActivity::class.java).putExtra("billId", 1)
            .putExtra("createdAtDate", "2024-05-02").putExtra("createTime", "10:15")
            .putExtra("deliveredDate", "2024-05-02").putExtra("deliveredTime", "13:00"))
        // Only the store name is awaited. The reads that follow do not wait, so they rely on the
        // same load having filled the count, the product rows and the total.
        waitText(screen, R.id.txt_storeName, "Fresh Basket")
        assertEquals("10:15", screen.text(R.id.txt_orderTime))
        assertEquals("2", screen.text(R.id.txt_productCount))
        assertEquals("Red apples", screen.findViewById<RecyclerView>(R.id.rv_products).row(0).text(R.id.txt_productName))
        assertEquals("26.0 " + app.getString(R.string.rial), screen.text(R.id.txt_totalAmount))
    }

    @Test
    fun contactUsOpensItsFourScreens() {
        signIn()
        val screen = launch<ContactUsActivity>()
        // Each pair is a clickable view id and the activity its click must start; started is given
        // that expected class.
        for ((id, next) in listOf(R.id.commonQuestions to CommonQuesActivity::class.java, R.id.opinion to OpinionAppActivity::class.java,
                R.id.customer_service to CustomersServiceActivity::class.java, R.id.return_purchase to ReturnPurchasesActivity::class.java)) {
            screen.findViewById<View>(id).click()
            started(screen, next)
        }
    }

    @Test
    fun faqsAreListed() {
        // No signIn is needed here; the questions load for a guest, three of them.
        val list = list(launch<CommonQuesActivity>(), 3)
        assertEquals("How do I pay?", list.row(0).text(R.id.txt_question))
        assertEquals("Yes: choose pick-up from the branch when you check out.", list.row(1).text(R.id.txt_answer))
    }

    private fun customerService(): CustomersServiceActivity {
        val screen = launch<CustomersServiceActivity>()
        // Waits for the screen's phone field to hold contact details before any button is tapped.
        waitUntil("the contact details") { screen.phone != "" }
        return screen
    }

    @Test
    fun callingCustomerServiceOpensTheDialer() {
        val screen = customerService()
        screen.tap(R.id.butt_sendPhone)
        // Robolectric records the intents the activity starts; the phone button must start a dial
        // intent for the loaded number.
        val dial = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+966500000900", dial.dataString)
    }

    @Test
    fun mailingCustomerServiceOffersTheMailApps() {
        val screen = customerService()
        screen.tap(R.id.butt_sendEmail)
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the real send intent in EXTRA_INTENT; !! fails the test if it is
        // missing.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertArrayEquals(arrayOf("care@koshk.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }

    @Test
    fun sendingAnOpinionClosesTheScreen() {
        val screen = launch<OpinionAppActivity>()
        screen.type(R.id.txt_address, "Delivery")
        val opinion = screen.findViewById<EditText>(R.id.txt_opinion)
        opinion.setText("Fast and friendly")
        // Gives the opinion field focus, as a user typing in it would, before the send tap.
        shadowOf(screen).setCurrentFocus(opinion)
        screen.tap(R.id.butt_sendOpinion)
        waitToast("Thank you, your opinion was sent")
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aboutPolicyAndTermsShowTheServersText() {
        // These texts load without signIn; each screen is awaited separately.
        waitText(launch<AboutActivity>(), R.id.txt_about, "Koshk brings the stores of your city")
        waitText(launch<PolicyActivity>(), R.id.txt_policy, "We keep your name, phone")
        waitText(launch<TermsActivity>(), R.id.txt_terms, "A return can be asked for a received product.")
    }

    @Test
    fun purchasedProductsListAndOpenAReturn() {
        signIn()
        val screen = launch<ReturnPurchasesActivity>()
        val row = list(screen, 2).row(0)
        assertEquals("Red apples", row.text(R.id.txt_productName))
        // The quantity view joins the quantity string and the count with a space, here 2.
        assertEquals(app.getString(R.string.quantity) + " 2", row.text(R.id.txt_quantity))
        row.findViewById<View>(R.id.delete).click()
        // The first row's delete view opens the return request with the purchase id 1 as its id
        // extra.
        assertEquals(1, started(screen, ReturnRequestActivity::class.java).getIntExtra("id", 0))
    }

    @Test
    fun refreshingWithoutANetworkStopsTheSpinnerAndTheOldList() {
        signIn()
        val bills = launch<AllBillsActivity>()
        list(bills, 1)
        val purchases = launch<ReturnPurchasesActivity>()
        list(purchases, 2)
        // Taken offline only after both lists have loaded, so the pull to refresh meets a missing
        // network while the old rows are still present.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        for (screen in listOf(bills, purchases)) {
            screen.pullToRefresh()
            assertTrue(screen.findViewById<View>(R.id.layNoInternet).isShown)
            assertFalse("the spinner stops", screen.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing)
            // The list counts as still showing old rows only while it is shown and has child
            // views.
            assertFalse("the old list goes", screen.findViewById<RecyclerView>(R.id.rvRecycle).layOut().let { it.isShown && it.childCount > 0 })
        }
    }

    @Test
    fun purchasesThatEmptyLeaveNoOldRows() {
        signIn()
        // Built through a controller rather than launch, so the test can drive pause and resume
        // itself.
        val purchases = Robolectric.buildActivity(ReturnPurchasesActivity::class.java).setup()
        list(purchases.get(), 2)
        // Switches the stored session to a newly made account, which the test expects to have no
        // purchases.
        prefs().token = rule.newAccount("0555555555")
        // Pausing and resuming must reload the list, and it must end with the no-items view shown
        // and no leftover rows.
        purchases.pause().resume()
        waitUntil("no purchases") { purchases.get().findViewById<View>(R.id.layNoItem).isShown }
        assertEquals(0, purchases.get().findViewById<RecyclerView>(R.id.rvRecycle).layOut().childCount)
    }

    @Test
    fun askingToReturnAProductSendsTheReasonAndTwoPhotos() {
        // Starts Picasso's content provider for this test before the screen is launched.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        signIn()
        val screen = launch<ReturnRequestActivity>(Intent(app, ReturnRequestActivity::class.java).putExtra("id", 1))
        val reasons = screen.findViewById<Spinner>(R.id.spin_reason)
        // The reasons arrive from the server. The count of 3 marks them as loaded, and selecting
        // index 1 picks a real reason.
        waitUntil("the reasons") { reasons.count == 3 }
        reasons.setSelection(1)
        screen.type(R.id.ed_nots, "Wrong colour")
        pickImage(screen, R.id.selectProductImage, "product.png")
        pickImage(screen, R.id.selectBillImage, "bill.png")
        screen.tap(R.id.butt_sendRequest)
        waitToast("Your return request was sent")
        assertTrue(screen.isFinishing)
        // Each picked photo must reach the server as a stored file whose key starts with return-,
        // two in all.
        assertEquals(2, rule.server.store.files.keys.count { it.startsWith("return-") })
    }

    @Test
    fun sideMenuRefusalsAndFallbacks() {
        launch<ContactUsActivity>().let { guest ->
            guest.tap(R.id.return_purchase)
            assertNull("guests are not let into returns", shadowOf(guest).nextStartedActivity)
        }

        val opinion = launch<OpinionAppActivity>()
        opinion.tap(R.id.butt_sendOpinion)
        // An empty opinion sends nothing: the address field gets the required error and the screen
        // stays open.
        assertEquals(app.getString(R.string.required), opinion.findViewById<EditText>(R.id.txt_address).error)
        assertTrue(!opinion.isFinishing)

        signIn()
        val request = launch<ReturnRequestActivity>(Intent(app, ReturnRequestActivity::class.java).putExtra("id", 1))
        // Tapping send with no reason or photos chosen only shows the choose_all snackbar.
        request.tap(R.id.butt_sendRequest)
        assertEquals(app.getString(R.string.choose_all), snackbar(request))

        // With the server stopped, the contact details never load. The phone tap then shows
        // not_available and starts no dialer.
        rule.server.stop()
        val service = launch<CustomersServiceActivity>()
        service.tap(R.id.butt_sendPhone)
        assertEquals(app.getString(R.string.not_available), snackbar(service))
        assertNull(shadowOf(service).nextStartedActivity)
    }
}
