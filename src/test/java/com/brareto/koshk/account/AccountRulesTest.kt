/*
 * Robolectric tests of the account rules, run against a fresh server for each test through
 * ServerRule. Failed logins, registrations, code checks and password changes leave the screen open
 * and set no session. An unconfirmed login keeps its token so the code screen can finish the
 * confirmation. A guest is sent to login from every member entry, and the city and language a
 * guest picks are stored on the device. A refused profile edit keeps the stored user and stays in
 * edit mode. Push handling depends on the login state, on whether a location is known and on which
 * chat room is open.
 */
package com.brareto.koshk.account

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brareto.koshk.Fcm.MyFirebaseMessagingService
import com.brareto.koshk.Pereferences.LanguagePrefManager
import com.brareto.koshk.R
import com.brareto.koshk.ServerRule
import com.brareto.koshk.USER_PHONE
import com.brareto.koshk.launch
import com.brareto.koshk.signIn
import com.brareto.koshk.started
import com.brareto.koshk.waitStarted
import com.brareto.koshk.waitToast
import com.brareto.koshk.waitSnack
import com.brareto.koshk.waitUntil
import com.brareto.koshk.ui.activities.ChangePasswordActivity
import com.brareto.koshk.ui.activities.ChatSingleRoomActivity
import com.brareto.koshk.ui.activities.ForgetPassword2Activity
import com.brareto.koshk.ui.activities.ForgetPasswordActivity
import com.brareto.koshk.ui.activities.LocationActivity
import com.brareto.koshk.ui.activities.LoginActivity
import com.brareto.koshk.ui.activities.MainActivity
import com.brareto.koshk.ui.activities.RegisterActivity
import com.brareto.koshk.ui.activities.SplashActivity
import com.brareto.koshk.ui.activities.ValidationCodeActivity
import com.brareto.koshk.ui.activities.sidemenu.ProfileActivity
import com.brareto.koshk.ui.activities.sidemenu.SettingActivity
import com.brareto.koshk.text
import com.brareto.koshk.app
import com.brareto.koshk.prefs
import com.brareto.koshk.tap
import com.brareto.koshk.type
import com.brareto.koshk.pickImage
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.RemoteMessage
import com.squareup.picasso.PicassoProvider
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
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {
    /**
     * Before each test, starts the server, points RetroWeb at it and sets English, so the expected
     * texts below are the English ones.
     */
    @get:Rule val rule = ServerRule()

    /**
     * Reads the error text of a TextInputLayout, or null when none is shown; the ids passed are
     * those layouts, not their EditTexts.
     */
    private fun error(a: Activity, id: Int) = a.findViewById<TextInputLayout>(id).error?.toString()

    @Test
    fun loginNeedsBothFieldsAndTheRightPassword() {
        val screen = launch<LoginActivity>()
        // With both fields empty, the required error appears on the phone layout.
        screen.tap(R.id.btn_login)
        waitUntil("the phone error") { error(screen, R.id.fieldPhone) == "This field is required" }
        screen.type(R.id.et_phone, USER_PHONE)
        screen.type(R.id.et_password, "wrong1")
        screen.tap(R.id.btn_login)
        // A wrong password gets a refusal from the server, shown as a snackbar.
        waitSnack(screen, "Wrong phone or password")
        assertFalse(screen.isFinishing)
        assertFalse(prefs().loginStatus)
    }

    @Test
    fun unconfirmedLoginKeepsItsTokenForTheCodeScreen() {
        // Creates an account whose phone is not yet confirmed, so its login leads to the code
        // screen instead of the main screen.
        registerUnconfirmed("0555555555")
        val screen = launch<LoginActivity>()
        screen.type(R.id.et_phone, "0555555555")
        screen.type(R.id.et_password, "secret1")
        screen.tap(R.id.btn_login)
        val next = waitStarted(screen, ValidationCodeActivity::class.java)
        assertEquals("0555555555", next.getStringExtra("phone"))
        // The token stored by the unconfirmed login must already name this account on the server,
        // because the code screen confirms with it.
        assertEquals("0555555555", rule.account(prefs().token)["phone"])
        val code = launch<ValidationCodeActivity>(next)
        // lastCode returns the code the server generated for this phone.
        code.type(R.id.et_confirm, rule.server.lastCode("0555555555")!!)
        code.tap(R.id.btn_send)
        // After a correct code the screen finishes and loginStatus is true.
        waitUntil("confirmation") { code.isFinishing }
        assertTrue(prefs().loginStatus)
    }

    @Test
    fun registerRefusesBadFormsAndTakenPhones() {
        val screen = launch<RegisterActivity>()
        screen.type(R.id.et_name, "Huda Salem")
        screen.type(R.id.et_mail, "huda@koshk.example")
        screen.type(R.id.et_password, "secret1")
        screen.type(R.id.et_confirm_password, "secret2")
        screen.type(R.id.et_phone, USER_PHONE)
        screen.tap(R.id.btn_continue)
        // Mismatched passwords are caught first, and the error appears on the confirm layout.
        waitUntil("the confirm error") { error(screen, R.id.fieldConfirmPassword) == "Passwords do not match" }
        screen.type(R.id.et_confirm_password, "secret1")
        screen.tap(R.id.btn_continue)
        waitSnack(screen, "You should accept the terms")
        // Uses plain performClick, whose result is not asserted, unlike tap.
        screen.findViewById<View>(R.id.checkbox_terms).performClick()
        screen.tap(R.id.btn_continue)
        // With the form now valid, the server refuses the phone that already belongs to the seeded
        // user.
        waitSnack(screen, "This phone is already registered")
        assertFalse(screen.isFinishing)
    }

    @Test
    fun wrongCodesAndUnknownPhonesAreRefused() {
        // The code screen confirms with the stored token, so the unconfirmed account's token is
        // stored first.
        prefs().token = registerUnconfirmed("0555555555")
        val code = launch<ValidationCodeActivity>(Intent(app, ValidationCodeActivity::class.java).putExtra("phone", "0555555555"))
        code.type(R.id.et_confirm, "0000")
        code.tap(R.id.btn_send)
        // A wrong code shows a snackbar and keeps the screen open.
        waitSnack(code, "Wrong code")
        assertFalse(code.isFinishing)

        val ask = launch<ForgetPasswordActivity>()
        ask.type(R.id.et_phone, "0599999999")
        ask.tap(R.id.btn_validate)
        // On this screen an unknown phone is refused with a toast rather than a snackbar.
        waitToast("No account has this phone")
        ask.type(R.id.et_phone, USER_PHONE)
        ask.tap(R.id.btn_validate)
        // The known phone moves on to the code step, and the intent it started launches that step.
        val verify = launch<ForgetPassword2Activity>(waitStarted(ask, ForgetPassword2Activity::class.java))
        verify.type(R.id.et_confirm, "0000")
        verify.tap(R.id.btn_send)
        waitToast("Wrong code")
        // A wrong reset code starts no further screen.
        assertEquals(null, shadowOf(verify).nextStartedActivity)
    }

    @Test
    fun changePasswordRefusesAWrongOldOne() {
        // Stores the seeded user's session in the preferences the screen reads.
        signIn()
        val screen = launch<ChangePasswordActivity>()
        screen.type(R.id.txt_old_password, "nope12")
        screen.type(R.id.txt_new_password, "abcdef1")
        screen.type(R.id.txt_confirm_new_password, "abcdef1")
        screen.tap(R.id.btn_save)
        waitSnack(screen, "The current password is wrong")
        assertFalse(screen.isFinishing)
    }

    @Test
    fun guestsAreSentToLogIn() {
        // With storeLink empty, the become-a-store entry toasts instead of opening anything.
        MainActivity.storeLink = ""
        val main = launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra("from", 2))
        // With no session, the logout entry reads Log in.
        assertEquals("Log in", main.text(R.id.text_logout))
        // Each members-only entry opens login and shows the toast, one after another on the same
        // screen.
        for (entry in listOf(R.id.text_profile, R.id.text_bills, R.id.text_favourite, R.id.text_follow, R.id.text_chats)) {
            main.tap(entry)
            started(main, LoginActivity::class.java)
            waitToast("Please log in first")
        }
        main.tap(R.id.text_logout)
        // For a guest, the logout entry opens login.
        started(main, LoginActivity::class.java)
        main.tap(R.id.text_beStore)
        waitToast("Not available now")
    }

    @Test
    fun guestSettingsChangeOnlyTheDevice() {
        val settings = launch<SettingActivity>()
        settings.tap(R.id.txt_changeCity)
        // The city list comes from the server into a dialog; its rows are awaited before one is
        // picked.
        waitUntil("the city list") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.recycler) != null }
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.recycler)
        waitUntil("the city rows") { list.childCount == 3 }
        // Picks the third row; its name then fills the field and city id 3 is saved in the device
        // preferences.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("Dammam", settings.text(R.id.txt_changeCity))
        assertEquals(3, prefs().saveCityId)

        settings.tap(R.id.txt_changeLang)
        // Choosing Arabic stores "ar" and restarts the app at SplashActivity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_arabic).performClick()
        started(settings, SplashActivity::class.java)
        assertEquals("ar", LanguagePrefManager(app).appLanguage)
    }

    @Test
    fun refusedProfileEditKeepsTheStoredUser() {
        signIn()
        val profile = launch<ProfileActivity>()
        // Waits until the stored user's name fills the field.
        waitUntil("the profile") { profile.text(R.id.txt_userName) == "Sara Ahmed" }
        profile.tap(R.id.butt_edit)
        // Edit mode has to be opened and the name field made editable before the name can be
        // cleared.
        profile.tap(R.id.edit_name)
        profile.type(R.id.txt_userName, "")
        profile.tap(R.id.butt_saveEdit)
        // An empty name is refused with a snackbar; the stored user keeps its old name.
        waitSnack(profile, "The name is required")
        assertEquals("Sara Ahmed", prefs().userData.name)
        assertTrue("a refused edit stays open", profile.findViewById<View>(R.id.butt_saveEdit).isShown)

        // Registers Picasso's content provider, from which Picasso takes its context, before the
        // picked image is loaded.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // A picked avatar, with the name still empty, must be refused the same way.
        pickImage(profile, R.id.edit_image, "avatar.png")
        profile.tap(R.id.butt_saveEdit)
        waitSnack(profile, "The name is required")
        assertEquals("Sara Ahmed", prefs().userData.name)
        assertTrue("a refused avatar edit stays open", profile.findViewById<View>(R.id.butt_saveEdit).isShown)
    }

    @Test
    fun pushesWaitForALocationSkipTheOpenRoomAndIgnoreGuests() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notices = shadowOf(manager)
        val order = RemoteMessage(mapOf("type" to "order_delivered", "order_id" to "2", "title" to "Order", "content" to "Delivered"))
        service.onMessageReceived(order)
        // A guest gets no notification at all.
        assertEquals(0, notices.allNotifications.size)

        signIn()
        // With locationLat at 0.0, tapping the notification opens LocationActivity, carrying the
        // screen to go to next and the order id.
        MainActivity.locationLat = 0.0
        service.onMessageReceived(order)
        val tapped = shadowOf(notices.allNotifications.last().contentIntent).savedIntent
        assertEquals(LocationActivity::class.java.name, tapped.component!!.className)
        assertEquals("orderDetails", tapped.getStringExtra("goTo"))
        assertEquals(2, tapped.getIntExtra("orderId", 0))

        // Marks room 7 as the open room, so a message for that room posts nothing.
        ChatSingleRoomActivity.ROOM_Id = 7
        // Clears the order notice, so the count below sees only the chat push.
        manager.cancelAll()
        service.onMessageReceived(RemoteMessage(mapOf("type" to "new_message", "room_id" to "7", "title" to "Chat", "content" to "Hi")))
        assertEquals(0, notices.allNotifications.size)
        // Resets the shared static room id, so later tests start with no open room.
        ChatSingleRoomActivity.ROOM_Id = 0
        // Drains the main looper before the test ends.
        ShadowLooper.idleMainLooper()
    }
}
