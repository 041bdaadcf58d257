/*
 * Exercises the profile and settings screens, and the push handler, for a signed-in user against
 * the ServerRule server. Profile tests wait for the RecyclerViews to fill from the server, edit
 * fields in place, and upload an avatar through the image picker. Settings tests change the
 * language, the city and the notification switches, then check both the preferences and the server
 * account. The last test feeds RemoteMessage data straight to the messaging service, reads what
 * each posted notification would open, and checks that a blocked message signs the user out.
 */
package com.brareto.koshk.account

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.brareto.koshk.Fcm.MyFirebaseMessagingService
import com.brareto.koshk.Pereferences.LanguagePrefManager
import com.brareto.koshk.R
import com.brareto.koshk.ServerRule
import com.brareto.koshk.click
import com.brareto.koshk.launch
import com.brareto.koshk.signIn
import com.brareto.koshk.started
import com.brareto.koshk.waitStarted
import com.brareto.koshk.waitSnack
import com.brareto.koshk.waitToast
import com.brareto.koshk.waitUntil
import com.brareto.koshk.ui.activities.ChatSingleRoomActivity
import com.brareto.koshk.ui.activities.LoginActivity
import com.brareto.koshk.ui.activities.MainActivity
import com.brareto.koshk.ui.activities.OrderDetailsActivity
import com.brareto.koshk.ui.activities.sidemenu.ProfileActivity
import com.brareto.koshk.ui.activities.sidemenu.SettingActivity
import com.brareto.koshk.text
import com.brareto.koshk.app
import com.brareto.koshk.prefs
import com.brareto.koshk.tap
import com.brareto.koshk.type
import com.google.firebase.messaging.RemoteMessage
import com.squareup.picasso.PicassoProvider
import gun0912.tedimagepicker.builder.ImagePickActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ProfileSettingsJobsTest {
    @get:Rule val rule = ServerRule()

    /**
     * Item count of a list's adapter, or -1 while no adapter is set, so a wait can tell an unbound
     * list from an empty one.
     */
    private fun count(a: Activity, id: Int) = a.findViewById<RecyclerView>(id).adapter?.itemCount ?: -1

    @Test
    fun profileShowsTheUserAddressesAndPayWays() {
        signIn()
        val profile = launch<ProfileActivity>()
        // Waiting for the two pay ways gives the server time to answer; the other fields are
        // checked after.
        waitUntil("the pay ways") { count(profile, R.id.rv_payWay) == 2 }
        assertEquals("Sara Ahmed", profile.text(R.id.txt_userName))
        assertEquals("sara@koshk.example", profile.text(R.id.txt_userMail))
        assertEquals("0500000001", profile.text(R.id.txt_userPhone))
        assertEquals(2, count(profile, R.id.rv_addresses))
    }

    @Test
    fun listsThatCannotReloadAfterAnEditLeaveTheProfileOpen() {
        signIn()
        // Built through a controller rather than launch, so the test can drive pause and resume
        // itself.
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup()
        waitUntil("the pay ways") { count(profile.get(), R.id.rv_payWay) == 2 }
        profile.get().tap(R.id.butt_edit)
        profile.get().tap(R.id.edit_address)
        // All three edit modes are opened before the server goes down.
        profile.get().tap(R.id.edit_payWay)
        // With the server stopped the reload on resume fails; the screen must show the connection
        // error toast and stay open.
        rule.server.stop()
        profile.pause().resume()
        waitToast(app.getString(R.string.connection_error))
        assertFalse(profile.get().isFinishing)
    }

    @Test
    fun editNameMailAndAvatar() {
        signIn()
        val profile = launch<ProfileActivity>()
        waitUntil("the profile") { profile.text(R.id.txt_userName) == "Sara Ahmed" }
        profile.tap(R.id.butt_edit)
        profile.tap(R.id.edit_name)
        profile.type(R.id.txt_userName, "Sara A.")
        profile.tap(R.id.edit_mail)
        profile.type(R.id.txt_userMail, "sara.a@koshk.example")
        // Android creates the providers of the app's manifest at start (Picasso's among them); Robolectric only on first use.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        profile.tap(R.id.edit_image)
        // The tap starts the picker; the intent it started is built into a real picker activity so
        // that its own result handling runs.
        val picker = Robolectric.buildActivity(ImagePickActivity::class.java, started(profile, ImagePickActivity::class.java)).setup().get()
        // Writes an 8 by 8 RGB PNG to a temporary file for the picker to return.
        val image = File.createTempFile("avatar", ".png").apply { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", this) }
        // The picker receives RESULT_OK for the activity it started itself, with the file's URI as
        // data.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        profile.tap(R.id.butt_saveEdit)
        // Saving is complete once the edit button is visible again.
        waitUntil("edit mode to close") { profile.findViewById<View>(R.id.butt_edit).visibility == View.VISIBLE }
        assertEquals("Sara A.", prefs().userData.name)
        assertEquals("sara.a@koshk.example", prefs().userData.email)
        val avatar = rule.account(prefs().token)["avatar"] as String
        // The stored upload must match the file byte for byte; the store is keyed by the last path
        // segment of the avatar URL.
        assertArrayEquals(image.readBytes(), rule.server.store.files[avatar.substringAfterLast('/')])
    }

    @Test
    fun changeTheLanguage() {
        signIn()
        val settings = launch<SettingActivity>()
        settings.tap(R.id.txt_changeLang)
        // Choosing Arabic must save the language locally and on the server, start MainActivity and
        // finish settings.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_arabic).click()
        waitStarted(settings, MainActivity::class.java)
        assertEquals("ar", LanguagePrefManager(app).appLanguage)
        assertEquals("ar", rule.account(prefs().token)["lang"])
        assertTrue(settings.isFinishing)
    }

    @Test
    fun changeTheCity() {
        signIn()
        val settings = launch<SettingActivity>()
        waitUntil("the city") { settings.text(R.id.txt_changeCity) == "Riyadh" }
        settings.tap(R.id.txt_changeCity)
        // The dialog and its list appear only after the cities load, so the lookup is retried
        // until the recycler exists.
        waitUntil("the city list") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.recycler) != null }
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.recycler)
        waitUntil("the city rows") { list.childCount == 3 }
        // Position 1 is Jeddah, whose id the assertions below expect to be 2.
        list.findViewHolderForAdapterPosition(1)!!.itemView.click()
        dialog.findViewById<View>(R.id.btn_confirm).click()
        waitUntil("the new city") { settings.text(R.id.txt_changeCity) == "Jeddah" }
        assertEquals(2, prefs().saveCityId)
        assertEquals(2, rule.account(prefs().token)["city_id"])
        // Back from settings must start MainActivity rather than just closing.
        settings.onBackPressed()
        started(settings, MainActivity::class.java)
    }

    @Test
    fun notificationSwitchesToggleOnTheServer() {
        signIn()
        val settings = launch<SettingActivity>()
        val follow = settings.findViewById<CompoundButton>(R.id.notificationFollow_switch)
        val orders = settings.findViewById<CompoundButton>(R.id.notificationOrders_switch)
        // Both switches are on once the server's settings arrive.
        waitUntil("the switches") { follow.isChecked && orders.isChecked }
        // Only the follow switch is turned off; the orders flag must stay 1 on the server.
        follow.click()
        waitSnack(settings, "Changes saved")
        assertFalse(follow.isChecked)
        assertTrue(orders.isChecked)
        assertEquals(0, rule.account(prefs().token)["notify_followed_sellers"])
        assertEquals(1, rule.account(prefs().token)["notify_orders"])
    }

    @Test
    fun pushesOpenTheirScreenAndBlockedLogsOut() {
        signIn()
        MainActivity.locationLat = 24.7
        MainActivity.locationLng = 46.6
        // The service is created through Robolectric, and onMessageReceived is then called
        // directly with plain data maps.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val notices = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The intent held by the newest notification's content PendingIntent, that is, what
        // tapping it would open.
        fun tapped() = shadowOf(notices.allNotifications.last().contentIntent).savedIntent

        service.onMessageReceived(RemoteMessage(mapOf("type" to "order_accepted", "order_id" to "3", "title" to "Order #3", "content" to "Accepted")))
        assertEquals("Order #3", shadowOf(notices.allNotifications.last()).contentTitle)
        assertEquals(OrderDetailsActivity::class.java.name, tapped().component!!.className)
        assertEquals(3, tapped().getIntExtra("orderId", 0))
        assertEquals("back from a pushed order goes to Main", 1, tapped().getIntExtra("fromFcm", 0))
        // Because the check reads the latest notification, orderId 6 shows that the second order
        // does not carry the extras of order 3.
        service.onMessageReceived(RemoteMessage(mapOf("type" to "order_accepted", "order_id" to "6", "title" to "Order #6", "content" to "Accepted")))
        assertEquals("a second order's notice opens that order", 6, tapped().getIntExtra("orderId", 0))

        // A chat message opens its room, marked with fromFcm 1.
        service.onMessageReceived(RemoteMessage(mapOf("type" to "new_message", "room_id" to "7", "title" to "Chat", "content" to "Hi")))
        assertEquals(ChatSingleRoomActivity::class.java.name, tapped().component!!.className)
        assertEquals(7, tapped().getIntExtra("roomId", 0))
        assertEquals(1, tapped().getIntExtra("fromFcm", 0))

        // A management message carries from 4.
        service.onMessageReceived(RemoteMessage(mapOf("type" to "management", "title" to "Koshk", "content" to "News")))
        assertEquals(4, tapped().getIntExtra("from", 0))

        // A blocked message starts LoginActivity from the application with
        // FLAG_ACTIVITY_CLEAR_TASK and clears the login status.
        service.onMessageReceived(RemoteMessage(mapOf("type" to "blocked", "title" to "Koshk", "content" to "Blocked")))
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(prefs().loginStatus)
    }
}
