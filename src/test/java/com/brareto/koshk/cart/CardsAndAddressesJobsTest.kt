/*
 * Drives the payment, card, wallet and address screens under Robolectric against a test server
 * held by ServerRule, and checks both the UI and the server's stored records. Each test signs in
 * first, launches a screen and acts on its views, then checks the activity it started, a toast or
 * snack, or the list the server returns. Multi-step flows such as adding an address chain
 * launches: the intent one screen started is launched as the next screen. Waits poll until list
 * sizes or texts settle, because rows and balances arrive after the screen opens.
 */
package com.brareto.koshk.cart

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.koshk.Model.CreditCardsModel
import com.brareto.koshk.R
import com.brareto.koshk.ServerRule
import com.brareto.koshk.click
import com.brareto.koshk.launch
import com.brareto.koshk.signIn
import com.brareto.koshk.started
import com.brareto.koshk.ui.activities.AddAddressActivity
import com.brareto.koshk.ui.activities.AddCreditCardActivity
import com.brareto.koshk.ui.activities.AddressesActivity
import com.brareto.koshk.ui.activities.CardsActivity
import com.brareto.koshk.ui.activities.MapAddAddressActivity
import com.brareto.koshk.ui.activities.PaymentWaysActivity
import com.brareto.koshk.ui.activities.WalletActivity
import com.brareto.koshk.waitStarted
import com.brareto.koshk.waitToast
import com.brareto.koshk.waitSnack
import com.brareto.koshk.waitUntil
import com.brareto.koshk.dialog
import com.brareto.koshk.text
import com.brareto.koshk.app
import com.brareto.koshk.location
import com.brareto.koshk.tap
import com.brareto.koshk.type
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** C12-C22: payment ways, saved cards, wallet, addresses and the map that places them. */
@RunWith(RobolectricTestRunner::class)
class CardsAndAddressesJobsTest {
    /**
     * Each test reads stored cards and addresses back through this rule, and c14 and c15 also
     * check the query strings it recorded.
     */
    @get:Rule val rule = ServerRule()

    /**
     * All screens here act for a signed-in user, so sign-in runs before every test.
     */
    @Before fun logIn() {
        signIn()
    }

    /**
     * Every list screen tested here shows its rows in a RecyclerView with the id rvRecycle, so one
     * lookup serves cards and addresses alike.
     */
    private fun Activity.list() = findViewById<RecyclerView>(R.id.rvRecycle)
    /**
     * Polls until the adapter reports exactly n rows; a null adapter never matches, so the wait
     * also covers a list that is not yet bound.
     */
    private fun Activity.waitRows(n: Int) = waitUntil("$n rows") { list().adapter?.itemCount == n }
    /**
     * Works only if getMapAsync calls back before it returns; if the callback is deferred, map is
     * still null and map!! throws NullPointerException.
     */
    private fun MapAddAddressActivity.map(): GoogleMap {
        var map: GoogleMap? = null
        findViewById<MapView>(R.id.map).getMapAsync { map = it }
        return map!!
    }

    /**
     * The key strings are passed to the server as they stand; each call returns the current stored
     * list, whose entries the tests read by field name.
     */
    private fun cards() = rule.askList("creditcarts")
    private fun addresses() = rule.askList("addresses")

    @Test
    fun c12_paymentWaysOpenCardsAndWallet() {
        // Each tap is followed by a check of the activity it started, so both buttons are checked
        // from the same menu instance.
        val menu = launch<PaymentWaysActivity>()
        menu.tap(R.id.butt_cards)
        started(menu, CardsActivity::class.java)
        menu.tap(R.id.butt_wallet)
        started(menu, WalletActivity::class.java)
    }

    @Test
    fun c13_cardsListsTheSavedCards() {
        val screen = launch<CardsActivity>()
        screen.waitRows(1)
        assertEquals("Sara Ahmed", screen.list().rows()[0].text(R.id.txt_cardName))
    }

    @Test
    fun c14_addingACardSavesItOnTheServer() {
        val screen = launch<CardsActivity>()
        screen.tap(R.id.butt_addCards)
        // The card type picked in the dialog travels as the cardType extra, here "mada".
        dialog().findViewById<View>(R.id.radio_madaCard).performClick()
        dialog().findViewById<View>(R.id.btn_confirm).click()
        val next = started(screen, AddCreditCardActivity::class.java)
        // The add flow is marked by from = "add", unlike the edit flow in c15, which passes
        // "edit".
        assertEquals(listOf("add", "mada"), listOf(next.getStringExtra("from"), next.getStringExtra("cardType")))

        val form = launch<AddCreditCardActivity>(next)
        // The number is typed with spaces, "5500 0000 0000 0004", but the check below expects
        // "5500000000000004" on the server, so the save must strip them.
        fillCardForm(form, "Home card", "5500 0000 0000 0004", "321")
        // The end date is read from a TextView, not typed, so this checks the date the form itself
        // shows after filling.
        assertEquals("05/29", form.findViewById<TextView>(R.id.txt_endDate).text.toString())
        form.tap(R.id.butt_saveCreditCard)
        waitToast("The card was added")
        assertTrue(form.isFinishing)
        // Reads the last stored card and maps the five field names to their values in the same
        // order as the expected list.
        assertEquals(listOf("Home card", "5500000000000004", "05/29", "321", "mada"),
            cards().last().let { c -> listOf("name", "number", "end", "cvv", "type").map { c[it] } })
        // No recorded query may carry the card number or the word cvv, so the card details have to
        // go in the request body.
        assertFalse("the card stays out of the URL", rule.server.queries.any { "5500000000000004" in it || "cvv" in it })
    }

    @Test
    fun c15_editingACardKeepsItsTypeAndSavesTheForm() {
        val screen = launch<CardsActivity>()
        screen.waitRows(1)
        // Editing opens from the row's own button and hands the card to the form, which shows its
        // number prefilled below.
        screen.list().rows()[0].findViewById<View>(R.id.butt_editCard).click()
        val next = started(screen, AddCreditCardActivity::class.java)
        assertEquals("edit", next.getStringExtra("from"))

        val form = launch<AddCreditCardActivity>(next)
        assertEquals("4111111111111111", form.findViewById<EditText>(R.id.et_number).text.toString())
        form.type(R.id.et_name, "Sara A.")
        form.tap(R.id.butt_saveCreditCard)
        waitToast("The card was saved")
        // Only the name changes; the type stays "credit", the value the stored card already held.
        assertEquals(listOf("Sara A.", "credit"), listOf(cards()[0]["name"], cards()[0]["type"]))
        assertFalse("the card stays out of the URL", rule.server.queries.any { "4111111111111111" in it || "cvv" in it })
    }

    @Test
    fun c16_deletingACardRemovesTheRow() {
        val screen = launch<CardsActivity>()
        screen.waitRows(1)
        // Deleting needs the confirm dialog; the row count falls to 0 only after "yes", and the
        // server list is empty too.
        screen.list().rows()[0].findViewById<View>(R.id.butt_deleteCard).click()
        assertEquals("Delete this card?", dialog().findViewById<TextView>(R.id.txt_dialogTitle).text)
        dialog().findViewById<View>(R.id.butt_yes).click()
        screen.waitRows(0)
        assertEquals(0, cards().size)
    }

    @Test
    fun cardFormRefusesEmptyFieldsAndABadNumber() {
        // Launched straight from an intent with from = "add", so no list screen sits behind it.
        val form = launch<AddCreditCardActivity>(Intent(app, AddCreditCardActivity::class.java).putExtra("from", "add").putExtra("cardType", "credit"))
        form.tap(R.id.butt_saveCreditCard)
        assertEquals("This field is required", form.findViewById<TextInputLayout>(R.id.fieldName).error)
        // A four-digit number with other fields filled fails the number check instead of the
        // required-field check.
        fillCardForm(form, "Short", "1234", "111")
        form.tap(R.id.butt_saveCreditCard)
        waitSnack(form, "The card number is not valid")
        // The stored list still has just the one card, so neither refused save reached the server.
        assertEquals(1, cards().size)

        // A model passed as creditModel stands for the card being edited; clearing its cvv must
        // block the save with a field error.
        val card = CreditCardsModel("123", "12/27", 1, "Sara Ahmed", "4111111111111111", "credit")
        val edit = launch<AddCreditCardActivity>(Intent(app, AddCreditCardActivity::class.java).putExtra("from", "edit").putExtra("creditModel", card))
        edit.type(R.id.ed_cvv, "")
        edit.tap(R.id.butt_saveCreditCard)
        assertEquals("This field is required", edit.findViewById<EditText>(R.id.ed_cvv).error)
    }

    @Test
    fun c17_walletShowsTheBalance() {
        val screen = launch<WalletActivity>()
        // The balance loads after launch, so the test polls for the exact "500 SAR" text.
        waitUntil("the balance") { screen.findViewById<TextView>(R.id.current_balance).text == "500 SAR" }
        screen.tap(R.id.butt_addBalance)
        waitSnack(screen, "Not available now")
    }

    @Test
    fun c18_addressesListsTheUsersAddresses() {
        val screen = launch<AddressesActivity>()
        screen.waitRows(2)
        val rows = screen.list().rows()
        assertEquals(listOf("Home", "Work"), rows.map { it.text(R.id.txt_addressName) })
        // Street and phone are checked on the second row, so row order has to follow the server's
        // order: Home, then Work.
        assertEquals(listOf("King Fahd Rd, Riyadh", "0500000001"), listOf(rows[1].text(R.id.txt_addressStreet), rows[1].text(R.id.txt_addressPhone)))
    }

    @Test
    fun c19_addingAnAddressGoesThroughTheMapAndTheForm() {
        // Location is switched on first, so the add button opens the map directly without the
        // location prompt that the last test triggers.
        location(true)
        val screen = launch<AddressesActivity>()
        screen.tap(R.id.butt_addAddress)
        val map = launch<MapAddAddressActivity>(started(screen, MapAddAddressActivity::class.java))
        // A tapped point sets the location; saving then opens the address form, found by startedOf
        // on the map screen.
        map.map().clickMap(LatLng(24.75, 46.7))
        map.tap(R.id.butt_saveLocation)

        val form = launch<AddAddressActivity>(startedOf(map, AddAddressActivity::class.java))
        fillAddressForm(form, "Gym")
        form.tap(R.id.butt_saveAddress)
        // Saving returns to the address list with FLAG_ACTIVITY_CLEAR_TOP, so the form and map
        // should not stay above it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, waitStarted(form, AddressesActivity::class.java).flags)
        val added = addresses().last()
        assertEquals(listOf("Gym", "0511111111"), listOf(added["title"], added["phone"]))
        // The server started with two addresses, so a successful add gives 3, with "Gym" last.
        assertEquals(3, addresses().size)
    }

    @Test
    fun c20_editingAnAddressPicksANewPointAndSavesTheForm() {
        val screen = launch<AddressesActivity>()
        screen.waitRows(2)
        screen.list().rows()[0].findViewById<View>(R.id.butt_editAddress).click()
        val map = launch<MapAddAddressActivity>(started(screen, MapAddAddressActivity::class.java))
        map.map().clickMap(LatLng(24.71, 46.69))
        map.tap(R.id.butt_saveLocation)

        val next = startedOf(map, AddAddressActivity::class.java)
        // Edit mode passes the id of the first row, 1, as addressId; the getIntExtra default is 0,
        // so reading 1 shows the extra was set.
        assertEquals(listOf("edit", 1), listOf(next.getStringExtra("from"), next.getIntExtra("addressId", 0)))
        val form = launch<AddAddressActivity>(next)
        val title = form.findViewById<EditText>(R.id.ed_addressName)
        // The form loads the saved address itself, so the title is set only after "Home" shows, or
        // the load could overwrite the new text.
        waitUntil("the saved address") { title.text.toString() == "Home" }
        title.setText("Home (new)")
        form.tap(R.id.butt_saveAddress)
        waitStarted(form, AddressesActivity::class.java)
        // Reads the stored record back from the server: the new title and the tapped latitude,
        // kept as the string "24.71", while the landmark keeps its old value.
        val single = rule.ask("single-address", "address_id" to 1)["arr"] as Map<*, *>
        assertEquals(listOf("Home (new)", "24.71", "Next to the pharmacy"), listOf(single["title"], single["lat"], single["nearby_landmark"]))
    }

    @Test
    fun c21_deletingAnAddressRemovesTheRow() {
        val screen = launch<AddressesActivity>()
        screen.waitRows(2)
        screen.list().rows()[0].findViewById<View>(R.id.butt_deleteAddress).click()
        assertEquals("Delete this address?", dialog().findViewById<TextView>(R.id.txt_dialogTitle).text)
        dialog().findViewById<View>(R.id.butt_yes).click()
        screen.waitRows(1)
        // After deleting the first row only "Work" remains on the server.
        assertEquals(listOf("Work"), addresses().map { it["title"] })
    }

    @Test
    fun c22_theMapSendsThePointTheUserTapped() {
        // Not yet allowed to locate the user, the map still opens and takes a tapped point.
        val asking = launch<MapAddAddressActivity>(Intent(app, MapAddAddressActivity::class.java).putExtra("from", "addToProfile"))
        // Saving before any point is chosen is refused with a snack, with no screen started.
        asking.tap(R.id.butt_saveLocation)
        waitSnack(asking, "Choose an address")
        asking.map().clickMap(LatLng(24.75, 46.7))
        // The tap leaves exactly one marker; single() fails if none or several are drawn.
        assertEquals(24.75, asking.map().markers.single().position.latitude, 0.0)

        // After the permission grant the second map can use the my-location button.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val map = launch<MapAddAddressActivity>(Intent(app, MapAddAddressActivity::class.java).putExtra("from", "addToProfile"))
        map.map().clickMap(LatLng(24.75, 46.7))
        // The my-location click replaces the tapped point: still one marker, now at longitude
        // 46.6, not 46.7.
        map.map().clickMyLocation(Location("gps").apply { latitude = 24.8; longitude = 46.6 })
        assertEquals(46.6, map.map().markers.single().position.longitude, 0.0)
        map.tap(R.id.butt_saveLocation)
        val next = startedOf(map, AddAddressActivity::class.java)
        // The form receives the last chosen point, 24.8 and 46.6, along with the caller's from
        // value unchanged.
        assertEquals(listOf(24.8, 46.6, "addToProfile"), listOf(next.getDoubleExtra("lat", 0.0), next.getDoubleExtra("lng", 0.0), next.getStringExtra("from")))
    }

    @Test
    fun addressFormChecksItsFieldsAndLocationOffStillKeepsTheCaller() {
        // An empty address extra is given so the form opens without the map.
        val form = launch<AddAddressActivity>(Intent(app, AddAddressActivity::class.java).putExtra("from", "addToProfile")
            .putExtra("lat", 24.7).putExtra("lng", 46.7).putExtra("address", ""))
        form.tap(R.id.butt_saveAddress)
        assertEquals("This field is required", form.findViewById<EditText>(R.id.ed_addressName).error)
        // A phone of "05" has two digits, below the nine the form demands, so it is refused even
        // with the title filled.
        fillAddressForm(form, "Gym", phone = "05")
        form.tap(R.id.butt_saveAddress)
        assertEquals("Phone number must be at least 9 digits", form.findViewById<EditText>(R.id.ed_phone).error)
        // Neither refused save started any activity.
        assertNull(shadowOf(form).nextStartedActivity)

        location(false)
        val screen = launch<AddressesActivity>()
        screen.tap(R.id.butt_addAddress)
        // With location off, tapping add launches a request with request code 100 instead of
        // opening the map.
        waitUntil("the location prompt") { shadowOf(screen).lastIntentSenderRequest?.requestCode == 100 }
        location(true)
        // Reporting RESULT_OK for code 100 after location is back on lets the screen go on to the
        // map, still with from = "addToProfile".
        shadowOf(screen).callOnActivityResult(100, Activity.RESULT_OK, Intent())
        assertEquals("addToProfile", started(screen, MapAddAddressActivity::class.java).getStringExtra("from"))
    }
}
