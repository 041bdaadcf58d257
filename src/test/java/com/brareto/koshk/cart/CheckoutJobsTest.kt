/*
 * Drives MakeOrderActivity through its address, payment and confirm steps under Robolectric. Each
 * test fills the Room cart and also passes the same lines as JSON in the launch intent. Every test
 * goes through checkout(), which signs in, writes the cart rows, starts the screen and waits for
 * the two saved addresses. toPayment and toConfirm then pick a row's radio button, press next and
 * wait on the step tab and the adapter type. Assertions read the screen's views and fields, and
 * where placing an order changes server state they ask the rule's server through ask and askList.
 */
package com.brareto.koshk.cart

import android.content.Intent
import android.view.View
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
import com.brareto.koshk.ui.activities.AddAddressActivity
import com.brareto.koshk.ui.activities.AddCreditCardActivity
import com.brareto.koshk.ui.activities.FinishOrderActivity
import com.brareto.koshk.ui.activities.MainActivity
import com.brareto.koshk.ui.activities.MakeOrderActivity
import com.brareto.koshk.ui.activities.MapAddAddressActivity
import com.brareto.koshk.ui.adapters.SelectAddressAdapter
import com.brareto.koshk.ui.adapters.SelectCardAdapter
import com.brareto.koshk.ui.adapters.SellersInfoAdapter
import com.brareto.koshk.waitStarted
import com.brareto.koshk.waitToast
import com.brareto.koshk.waitSnack
import com.brareto.koshk.waitUntil
import com.brareto.koshk.dialog
import com.brareto.koshk.settle
import com.brareto.koshk.text
import com.brareto.koshk.app
import com.brareto.koshk.tap
import com.brareto.koshk.location
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** C7-C11: MakeOrderActivity's three steps (address, payment, confirm) and the finish screen. */
@RunWith(RobolectricTestRunner::class)
class CheckoutJobsTest {
    /**
     * A new rule for each test; ask and askList in CartKit read its state with the token of the
     * user signed in by checkout().
     */
    @get:Rule val rule = ServerRule()

    /**
     * Shared cart lines; checkout() copies their group_id, price and qty into Room rows and sends
     * the same list as the orderDetails JSON.
     */
    private val milk = GroupMakeOrder(3, 6, 10)
    private val apples = GroupMakeOrder(1, 10, 2)

    /**
     * Runs before every test so cart rows or a database instance from one test never reach the
     * next.
     */
    @Before fun emptyCart() {
        clearCart()
    }

    /** Signs in, fills the cart and opens checkout the way the cart tab does. */
    private fun checkout(vararg lines: GroupMakeOrder, coupon: String? = null): ActivityController<MakeOrderActivity> {
        signIn()
        // The rows are written on a worker thread inside putInCart and joined, so they exist
        // before the activity is built.
        putInCart(*lines.map { cartLine(it.group_id, "group ${it.group_id}", it.price, it.qty) }.toTypedArray())
        // The activity gets the lines as a Gson JSON list under orderDetails, alongside the Room
        // rows.
        val intent = Intent(app, MakeOrderActivity::class.java).putExtra("orderDetails", Gson().toJson(lines.toList()))
        // With no coupon the extra is left out entirely rather than sent empty.
        if (coupon != null) intent.putExtra("couponValue", coupon)
        // setup() runs create, start, resume and visible, so the returned controller holds a
        // resumed, shown screen.
        val controller = Robolectric.buildActivity(MakeOrderActivity::class.java, intent).setup()
        // Every test starts on the address step with the user's two saved addresses listed; c8
        // finds Work at index 1.
        controller.get().waitAddresses(2)
        return controller
    }

    private fun MakeOrderActivity.list() = findViewById<RecyclerView>(R.id.rv_all)
    private fun MakeOrderActivity.step() = findViewById<TabLayout>(R.id.tabOrderStep).selectedTabPosition
    private fun MakeOrderActivity.shown(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Checks the adapter type as well as the count, because the one RecyclerView shows addresses,
     * branches and payment ways in turn.
     */
    private fun MakeOrderActivity.waitAddresses(n: Int) =
        waitUntil("$n addresses") { list().isShown && list().adapter is SelectAddressAdapter && list().adapter!!.itemCount == n }
    /**
     * Default of three rows: one saved card, the wallet and cash, as c9 shows; it rises to 4 after
     * a card is added. Also requires step 1 so a stale address list cannot match.
     */
    private fun MakeOrderActivity.waitPayments(n: Int = 3) =
        waitUntil("$n payment ways") { step() == 1 && list().isShown && list().adapter is SelectCardAdapter && list().adapter!!.itemCount == n }

    /**
     * Pressing next with no address chosen gives a snack and stays on step 0, so the radio must be
     * clicked first.
     */
    private fun MakeOrderActivity.toPayment(address: Int = 0) {
        // rows() lays the list out first, so getChildAt returns bound rows for the index.
        list().rows()[address].findViewById<View>(R.id.radio_address).click()
        tap(R.id.butt_next)
        waitPayments()
    }

    /**
     * In the default payment list, index 0 is the saved card, 1 the wallet and 2 cash on delivery.
     */
    private fun MakeOrderActivity.toConfirm(way: Int) {
        list().rows()[way].findViewById<View>(R.id.radio_card).click()
        tap(R.id.butt_next)
        waitUntil("the confirm step") { step() == 2 }
    }

    @Test
    fun c7_pickUpListsTheBranchesHoldingTheCartAndNeedsNoAddress() {
        val screen = checkout(milk, apples).get()
        screen.tap(R.id.btBranch)
        waitUntil("the branches") { screen.list().adapter is SellersInfoAdapter }
        assertEquals(listOf("Fresh Basket - Olaya", "Fresh Basket - Malqa"), screen.list().rows().map { it.text(R.id.txtSellerName) })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.butt_add).visibility)

        screen.tap(R.id.btDelivery)
        screen.waitAddresses(2)
        screen.tap(R.id.btBranch)
        waitUntil("the branches again") { screen.list().adapter is SellersInfoAdapter }
        screen.tap(R.id.butt_next)
        screen.waitPayments()
        screen.toConfirm(2)
        // With pick-up, the confirm step shows the pick-up label in place of an address.
        assertEquals("Pick up from the branch", screen.shown(R.id.txt_addressName))
        assertEquals("0.0 SAR", screen.shown(R.id.txt_total))

        // A user with no saved address: the branches replace the "add an address" notice.
        listOf(1, 2).forEach { rule.ask("delete-address", "address_id" to it) }
        screen.findViewById<TabLayout>(R.id.tabOrderStep).getTabAt(0)!!.select()
        waitUntil("no address") { screen.findViewById<View>(R.id.layoutNoItem).isShown }
        screen.tap(R.id.btBranch)
        waitUntil("the branches for a new user") { screen.list().isShown && screen.list().adapter is SellersInfoAdapter }
        assertFalse(screen.findViewById<View>(R.id.layoutNoItem).isShown)
        // The add button must not be left with an animation once branches replace the notice.
        assertNull(screen.findViewById<View>(R.id.butt_add).animation)
    }

    @Test
    fun c8_choosingAnAddressLeadsToThePaymentStep() {
        val screen = checkout(milk).get()
        // Clicking row 1's radio stores that address in addressModel before next is pressed.
        screen.list().rows()[1].findViewById<View>(R.id.radio_address).click()
        assertEquals("Work", screen.addressModel!!.title)
        screen.tap(R.id.butt_next)
        screen.waitPayments()
    }

    @Test
    fun c8_anAddressAddedDuringCheckoutIsListed() {
        location(true)
        val controller = checkout(milk)
        val screen = controller.get()
        screen.tap(R.id.butt_add)
        // The add button opens the map screen tagged from=addToMakeOrder. The test then starts the
        // address form itself with coordinates and an address string.
        assertEquals("addToMakeOrder", started(screen, MapAddAddressActivity::class.java).getStringExtra("from"))

        val form = launch<AddAddressActivity>(Intent(app, AddAddressActivity::class.java).putExtra("from", "addToMakeOrder")
            .putExtra("lat", 24.7).putExtra("lng", 46.7).putExtra("address", "Olaya St"))
        fillAddressForm(form, "Gym")
        form.tap(R.id.butt_saveAddress)
        // Saving returns to checkout with CLEAR_TOP and SINGLE_TOP, so the existing screen is
        // reused. newIntent hands that intent to the same controller, which must then list three
        // addresses with the new one last.
        val back = waitStarted(form, MakeOrderActivity::class.java)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, back.flags)
        controller.newIntent(back)
        screen.waitAddresses(3)
        assertEquals("Gym", screen.list().rows()[2].text(R.id.txt_addressName))
    }

    @Test
    fun c9_paymentOffersSavedCardsWalletAndCash() {
        val screen = checkout(milk).get()
        screen.toPayment()
        val rows = screen.list().rows()
        assertEquals(listOf("Sara Ahmed", "Wallet", "Cash on delivery"), rows.map { it.text(R.id.txt_payType) })

        // The card row is not payable: it only shows a snack and leaves paymentType empty. The
        // wallet row shows the balance and sets wallet, and the cash row sets cash.
        rows[0].findViewById<View>(R.id.radio_card).click()
        waitSnack(screen, "Not available now")
        assertEquals("", screen.paymentType)
        screen.list().rows()[1].findViewById<View>(R.id.radio_card).click()
        assertEquals("500.0", screen.list().rows()[1].text(R.id.cardNum))
        assertEquals("wallet", screen.paymentType)
        screen.list().rows()[2].findViewById<View>(R.id.radio_card).click()
        assertEquals("cash", screen.paymentType)
    }

    @Test
    fun c10_placingTheOrderShowsTheConfirmStep() {
        val screen = checkout(milk, GroupMakeOrder(7, 60, 1)).get()
        screen.toPayment()
        screen.toConfirm(2)

        assertEquals(listOf("Home", "12 Tahlia St, Olaya, Riyadh", "Cash on delivery"),
            listOf(R.id.txt_addressName, R.id.txt_address, R.id.txt_paymentWay).map { screen.shown(it) })
        assertEquals("Tax number 310123456700003", screen.shown(R.id.tax_number))
        // Each store's delivery bill: its charge, the 15 % vat on it and the two together; the total adds those up.
        val bill = screen.findViewById<RecyclerView>(R.id.rv_bill).rows()
        assertEquals(listOf("15.0", "2.25", "17.25"), listOf(R.id.txt_deliveryCharge, R.id.deliveryTax, R.id.totalDelivery).map { bill[0].text(it) })
        assertEquals("40.25 SAR", screen.shown(R.id.txt_total))
        val orders = screen.findViewById<RecyclerView>(R.id.rv_orders).rows()
        assertEquals(listOf("60 SAR", "60 SAR"), orders.map { it.text(R.id.txt_totalOrder) })
        // One order id is kept for each order row.
        assertEquals(2, screen.ordersIdList.size)
    }

    @Test
    fun c11_payingFromTheWalletFinishesAndEmptiesTheCart() {
        val screen = checkout(milk, coupon = "KOSHK10").get()
        screen.toPayment()
        screen.toConfirm(1)
        // The coupon passed in the intent shows in the confirm step's coupon field.
        assertEquals("KOSHK10", screen.findViewById<EditText>(R.id.etCoupon).text.toString())
        screen.tap(R.id.butt_continues)
        waitStarted(screen, FinishOrderActivity::class.java)

        // The balance the server reports must be 500 - (60 - 6 + 17.25) = 428.75; 17.25 is the
        // same delivery figure as in c10.
        assertEquals(500 - (60 - 6 + 17.25), rule.ask("creditcarts")["wallet"])
        // Only the orders this screen placed are checked, and each must have status 1.
        assertEquals(listOf(1), rule.askList("user-orders").filter { it["id"] in screen.ordersIdList }.map { it["status"] })
        val finish = launch<FinishOrderActivity>()
        // cartRows waits on Room's LiveData until the cart is empty.
        cartRows("an empty cart") { it.isEmpty() }
        finish.tap(R.id.butt_done)
        started(finish, MainActivity::class.java)
    }

    @Test
    fun checkoutRefusesMissingChoicesAndAShortWallet() {
        // A single 1500 line costs more than the wallet holds, so the wallet is refused at confirm
        // with both amounts in the message.
        val screen = checkout(GroupMakeOrder(4, 1500, 1)).get()
        screen.tap(R.id.butt_next)
        waitSnack(screen, "Choose an address")
        assertEquals(0, screen.step())

        screen.toPayment()
        screen.tap(R.id.butt_next)
        waitSnack(screen, "Choose a payment way")
        screen.toConfirm(1)
        screen.tap(R.id.butt_continues)
        waitSnack(screen, "Your wallet holds 500.0; this order costs 1523.0")

        // edit_card goes back to payment with no way chosen, so next is refused again and the step
        // stays at 1.
        screen.tap(R.id.edit_card)
        screen.waitPayments()
        screen.tap(R.id.butt_next)
        waitSnack(screen, "Choose a payment way")
        assertEquals(1, screen.step())
    }

    @Test
    fun aCardAddedFromThePaymentStepIsListedOnReturnOnly() {
        val controller = checkout(milk)
        val screen = controller.get()
        // A card dialog closed with no card added leaves the address step its addresses.
        screen.toPayment()
        screen.tap(R.id.butt_add)
        dialog().findViewById<View>(R.id.cancel_dialog).click()
        screen.toConfirm(2)
        screen.tap(R.id.edit_address)
        screen.waitAddresses(2)
        // Resuming after the dialog was cancelled must not swap the address list for another
        // adapter.
        controller.pause().resume()
        settle()
        assertTrue(screen.list().adapter is SelectAddressAdapter)

        screen.toPayment()
        screen.tap(R.id.butt_add)
        // Confirming the dialog starts the card form; the test launches that form from the started
        // intent.
        dialog().findViewById<View>(R.id.btn_confirm).click()
        val form = launch<AddCreditCardActivity>(started(screen, AddCreditCardActivity::class.java))
        fillCardForm(form, "Travel card", "5500000000000004", "321")
        form.tap(R.id.butt_saveCreditCard)
        waitToast("The card was added")

        // Only this resume, after the form added a card, brings the payment list to four rows.
        controller.pause().resume()
        screen.waitPayments(4)
        screen.toConfirm(3)
        screen.tap(R.id.edit_address)
        screen.waitAddresses(2)
        // A resume while on the address step must keep the list visible and stay on step 0.
        controller.pause().resume()
        assertEquals(View.VISIBLE, screen.list().visibility)
        assertEquals(0, screen.step())
    }
}
