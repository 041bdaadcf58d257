/*
 * Covers the main shell: the map picker that gives MainActivity its location, the bottom tabs and
 * back handling, the drawer header and entries, the store, rate and share links, and logout. Tests
 * launch screens against the ServerRule server, then read the fragment in R.id.container, views by
 * id, or the intents recorded as started. MainActivity keeps locationLat, locationLng and
 * storeLink in static fields that outlive one screen. One test therefore reads the location after
 * the map sets it, and another clears storeLink before waiting for it to be filled.
 */
package com.brareto.koshk.account

import android.content.Intent
import android.view.View
import com.brareto.koshk.R
import com.brareto.koshk.ServerRule
import com.brareto.koshk.click
import com.brareto.koshk.launch
import com.brareto.koshk.signIn
import com.brareto.koshk.started
import com.brareto.koshk.waitStarted
import com.brareto.koshk.waitToast
import com.brareto.koshk.waitUntil
import com.brareto.koshk.ui.activities.ChatsRoomsActivity
import com.brareto.koshk.ui.activities.LocationActivity
import com.brareto.koshk.ui.activities.MainActivity
import com.brareto.koshk.ui.activities.MapActivity
import com.brareto.koshk.ui.activities.OrderDetailsActivity
import com.brareto.koshk.ui.activities.sidemenu.AboutActivity
import com.brareto.koshk.ui.activities.sidemenu.ProfileActivity
import com.brareto.koshk.ui.activities.sidemenu.SettingActivity
import com.brareto.koshk.ui.fragments.HomeFragment
import com.brareto.koshk.ui.fragments.NotificationsFragment
import com.brareto.koshk.ui.fragments.OffersFragment
import com.brareto.koshk.ui.fragments.ShoppingCartFragment
import com.brareto.koshk.text
import com.brareto.koshk.api
import com.brareto.koshk.app
import com.brareto.koshk.prefs
import com.brareto.koshk.tap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class MainShellJobsTest {
    @get:Rule val rule = ServerRule()

    /**
     * The fragment now in the container, used to tell which tab the shell is showing.
     */
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.container)

    @Test
    fun mapPointOpensMainOrTheScreenAPushAskedFor() {
        val plain = launch<MapActivity>(Intent(app, MapActivity::class.java).putExtra("lat", 24.7).putExtra("lng", 46.6))
        // A click at 24.75, 46.65 must leave exactly one marker, placed at that point rather than
        // at the 24.7, 46.6 the screen opened with.
        plain.findViewById<MapView>(R.id.map).getMapAsync { map ->
            map.clickMap(LatLng(24.75, 46.65))
            assertEquals(1, map.markers.size)
            assertEquals(24.75, map.markers[0].position.latitude, 1e-9)
        }
        plain.tap(R.id.butt_currentLocation)
        started(plain, MainActivity::class.java)
        // The chosen point reaches MainActivity through its static fields, not through intent
        // extras.
        assertEquals(24.75, MainActivity.locationLat, 1e-9)
        assertEquals(46.65, MainActivity.locationLng, 1e-9)

        // With goTo set to orderDetails the same button opens the order instead; the id, put as a
        // Serializable 3, must arrive as the int extra orderId, together with fromFcm 1.
        val forOrder = launch<MapActivity>(Intent(app, MapActivity::class.java).putExtra("lat", 24.7).putExtra("lng", 46.6)
            .putExtra("goTo", "orderDetails").putExtra("roomOrOrderId", 3 as Serializable))
        forOrder.tap(R.id.butt_currentLocation)
        val order = started(forOrder, OrderDetailsActivity::class.java)
        assertEquals(3, order.getIntExtra("orderId", 0))
        assertEquals(1, order.getIntExtra("fromFcm", 0))
    }

    @Test
    fun bottomTabsSwitchAndBackTwiceExits() {
        val main = launch<MainActivity>()
        val tabs = main.findViewById<BottomNavigationView>(R.id.navigationBottom)
        assertTrue(main.shown() is HomeFragment)
        // Setting selectedItemId goes through the tab listener, and idling the looper lets the
        // fragment change apply before the check.
        tabs.selectedItemId = R.id.offers
        ShadowLooper.idleMainLooper()
        assertTrue(main.shown() is OffersFragment)
        assertEquals("Offers", main.text(R.id.text_title))
        // Back from another tab returns to Home and reselects the main item instead of leaving.
        main.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(main.shown() is HomeFragment)
        assertEquals(R.id.main, tabs.selectedItemId)
        // On Home the first back only shows a toast and keeps the activity; the second back
        // finishes it.
        main.onBackPressed()
        waitToast("Press back again to exit")
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)

        // The extra from 2 opens the cart tab directly, with its item selected and its title
        // shown.
        val toCart = launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra("from", 2))
        ShadowLooper.idleMainLooper()
        assertTrue(toCart.shown() is ShoppingCartFragment)
        assertEquals(R.id.shopCar, toCart.findViewById<BottomNavigationView>(R.id.navigationBottom).selectedItemId)
        assertEquals("Cart", toCart.text(R.id.text_title))

        // Opened for notifications by action, the bar marks that tab, so Home still loads.
        val notices = launch<MainActivity>(Intent("custom.name", null, app, MainActivity::class.java))
        val bar = notices.findViewById<BottomNavigationView>(R.id.navigationBottom)
        // The action alone, with no extras, is enough to show the notifications fragment and
        // select its tab.
        assertTrue(notices.shown() is NotificationsFragment)
        assertEquals(R.id.notification, bar.selectedItemId)
        bar.selectedItemId = R.id.main
        ShadowLooper.idleMainLooper()
        assertTrue(notices.shown() is HomeFragment)
    }

    @Test
    fun drawerHeaderShowsTheUserAndUnreadBadge() {
        signIn()
        val main = launch<MainActivity>()
        // The header fills from the signed-in user in the background, so the test waits on the
        // name.
        waitUntil("the drawer header") { main.text(R.id.text_name) == "Sara Ahmed" }
        assertEquals("Log out", main.text(R.id.text_logout))
        // The badge on the notification tab shows the unread count from the server account's
        // notifications field, which is 2 for this user.
        val badge = main.findViewById<BottomNavigationView>(R.id.navigationBottom).getBadge(R.id.notification)!!
        assertEquals(rule.account(prefs().token)["notifications"], badge.number)
        assertEquals(2, badge.number)
    }

    @Test
    fun sideMenuOpensTheAccountScreens() {
        signIn()
        val main = launch<MainActivity>()
        // Each drawer entry is tapped on the same main screen and must start its own activity.
        for ((entry, screen) in listOf(R.id.text_profile to ProfileActivity::class.java, R.id.text_chats to ChatsRoomsActivity::class.java,
                R.id.text_settings to SettingActivity::class.java, R.id.text_about to AboutActivity::class.java)) {
            main.tap(entry)
            started(main, screen)
        }
    }

    @Test
    fun deliveryStoreRateAndShareLinks() {
        // storeLink is static and can survive from an earlier test, so it is cleared to make the
        // wait below prove it was loaded here.
        MainActivity.storeLink = ""
        val main = launch<MainActivity>()
        // Each call takes the next activity main started, in the order they were started.
        fun next() = shadowOf(main).nextStartedActivity
        main.tap(R.id.text_beDelivery)
        assertEquals("market://details?id=com.brareto.shopness_delegate", next().dataString)
        // The seller store link comes from the home data, so it can be empty right after launch;
        // the store entry is tapped only once it is filled.
        waitUntil("the seller app link from home") { MainActivity.storeLink.isNotEmpty() }
        main.tap(R.id.text_beStore)
        assertEquals(MainActivity.storeLink, next().dataString)
        main.tap(R.id.text_rate_us)
        assertEquals("market://details?id=com.brareto.koshk", next().dataString)
        main.tap(R.id.text_share_app)
        val share = next()
        assertEquals(Intent.ACTION_SEND, share.action)
        // Share sends a text that ends with this app's store id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=com.brareto.koshk"))
    }

    @Test
    fun logoutEndsTheSessionAndGoesToLocation() {
        // The token is kept before logout so the server can be asked about it afterwards.
        val token = signIn().token
        val main = launch<MainActivity>()
        waitUntil("the logout entry") { main.text(R.id.text_logout) == "Log out" }
        main.tap(R.id.text_logout)
        // Logout asks for confirmation in a dialog, and OK is clicked on the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).click()
        waitStarted(main, LocationActivity::class.java)
        waitToast("Logged out")
        assertFalse(prefs().loginStatus)
        assertEquals("", prefs().token)
        // The old token must also be rejected by the server, not only cleared locally.
        assertEquals("unauthenticated", rule.api("check-user", "lang" to "en", token = token)["status"])
    }
}
