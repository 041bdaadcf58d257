/*
 * Drives the sign-in, registration, SMS confirmation and password flows of the account screens
 * under Robolectric, against the server held by ServerRule. Each test launches a screen, fills its
 * fields by view id and taps a button. It then waits for the screen to finish or for the next
 * activity to start, and checks the saved preferences and the account the server keeps for the
 * current token. Several tests also scan every query the server recorded, to make sure passwords
 * travel outside the URL.
 */
package com.brareto.koshk.account

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.brareto.koshk.R
import com.brareto.koshk.ServerRule
import com.brareto.koshk.USER_PASSWORD
import com.brareto.koshk.USER_PHONE
import com.brareto.koshk.launch
import com.brareto.koshk.signIn
import com.brareto.koshk.started
import com.brareto.koshk.waitStarted
import com.brareto.koshk.waitToast
import com.brareto.koshk.waitUntil
import com.brareto.koshk.ui.activities.ChangePasswordActivity
import com.brareto.koshk.ui.activities.ForgetPassword2Activity
import com.brareto.koshk.ui.activities.ForgetPassword3Activity
import com.brareto.koshk.ui.activities.ForgetPasswordActivity
import com.brareto.koshk.ui.activities.LoginActivity
import com.brareto.koshk.ui.activities.LoginOrRegisterActivity
import com.brareto.koshk.ui.activities.RegisterActivity
import com.brareto.koshk.ui.activities.ValidationCodeActivity
import com.brareto.koshk.ui.activities.sidemenu.ProfileActivity
import com.brareto.koshk.text
import com.brareto.koshk.api
import com.brareto.koshk.app
import com.brareto.koshk.prefs
import com.brareto.koshk.tap
import com.brareto.koshk.type
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {
    /**
     * JUnit builds a new instance of the class for each test method, so every test gets its own
     * ServerRule; its server, store and account lookup are what the assertions read back.
     */
    @get:Rule val rule = ServerRule()

    @Test
    fun chooserOpensLoginOrRegister() {
        val screen = launch<LoginOrRegisterActivity>()
        screen.tap(R.id.btn_login)
        started(screen, LoginActivity::class.java)
        screen.tap(R.id.btn_register)
        started(screen, RegisterActivity::class.java)
    }

    @Test
    fun loginWithPhoneAndPasswordKeepsTheSession() {
        val screen = launch<LoginActivity>()
        screen.type(R.id.et_phone, USER_PHONE)
        screen.type(R.id.et_password, USER_PASSWORD)
        screen.tap(R.id.btn_login)
        // Login runs in the background, so the test waits for the screen to finish before it looks
        // at the session.
        waitUntil("login") { screen.isFinishing }
        assertTrue(prefs().loginStatus)
        assertEquals("Sara Ahmed", prefs().userData.name)
        // Reading the token task's result only works because the task has already completed; the
        // device id stored at login must be that Firebase token.
        assertEquals(FirebaseMessaging.getInstance().token.result, prefs().userDeviceId)
        // The token saved locally must resolve, on the server, to the account with this phone.
        assertEquals(USER_PHONE, rule.account(prefs().token)["phone"])
        // Every recorded query string is scanned, so any request that put the password among its
        // URL parameters fails this check.
        assertFalse("the password stays out of the URL", rule.server.queries.any { "password" in it })
    }

    @Test
    fun registerOpensTheCodeScreen() {
        // Registration reads the saved city, so it is set before launch; the new account is later
        // expected to carry city_id 2.
        prefs().saveCityId = 2
        val screen = launch<RegisterActivity>()
        screen.type(R.id.et_name, "Huda Salem")
        screen.type(R.id.et_mail, "huda@koshk.example")
        screen.type(R.id.et_password, "secret1")
        screen.type(R.id.et_confirm_password, "secret1")
        screen.type(R.id.et_phone, "0555555555")
        screen.findViewById<View>(R.id.checkbox_terms).performClick()
        screen.tap(R.id.btn_continue)
        // Register hands the phone to the code screen and finishes itself, and the server already
        // holds the account, unconfirmed with isConfirmed 0, under the token saved locally.
        val next = waitStarted(screen, ValidationCodeActivity::class.java)
        assertEquals("0555555555", next.getStringExtra("phone"))
        assertTrue(screen.isFinishing)
        val account = rule.account(prefs().token)
        assertEquals("0555555555", account["phone"])
        assertEquals(2, account["city_id"])
        assertEquals(0, account["isConfirmed"])
        assertFalse("the password stays out of the URL", rule.server.queries.any { "secret1" in it })
    }

    @Test
    fun theSmsCodeConfirmsThePhoneAndLogsIn() {
        // Starts from an account that is registered but not confirmed, with its token saved, as
        // the code screen expects.
        prefs().token = registerUnconfirmed("0555555555")
        val screen = launch<ValidationCodeActivity>(Intent(app, ValidationCodeActivity::class.java).putExtra("phone", "0555555555"))
        assertEquals("0555555555", screen.text(R.id.text_phone))
        // The code is the one the server last issued for that phone; the !! fails the test if none
        // was sent.
        screen.type(R.id.et_confirm, rule.server.lastCode("0555555555")!!)
        screen.tap(R.id.btn_send)
        waitUntil("confirmation") { screen.isFinishing }
        assertTrue(prefs().loginStatus)
        // Confirmation must set isConfirmed to 1 in both the cached user and the server account.
        assertEquals(1, prefs().userData.isConfirmed)
        assertEquals(1, rule.account(prefs().token)["isConfirmed"])
    }

    @Test
    fun resendingTheCodeStartsTheCountdown() {
        prefs().token = registerUnconfirmed("0555555555")
        val screen = launch<ValidationCodeActivity>(Intent(app, ValidationCodeActivity::class.java).putExtra("phone", "0555555555"))
        val resend = screen.findViewById<TextView>(R.id.text_resend)
        resend.performClick()
        // Resending goes through the server first, so the test waits for the link to disable
        // instead of checking at once.
        waitUntil("the countdown") { !resend.isEnabled }
        // Advancing the paused main looper by 2 seconds lets the countdown tick, so the counter
        // text is filled.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(screen.text(R.id.text_counter).isNotEmpty())
        // Another 60 seconds, 62 in all, runs the countdown out, and the link is enabled again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertTrue(resend.isEnabled)
        // The code from the resend must still confirm the phone.
        screen.type(R.id.et_confirm, rule.server.lastCode("0555555555")!!)
        screen.tap(R.id.btn_send)
        waitUntil("confirmation") { screen.isFinishing }
    }

    @Test
    fun forgotPasswordSetsANewOne() {
        val ask = launch<ForgetPasswordActivity>()
        ask.type(R.id.et_phone, USER_PHONE)
        ask.tap(R.id.btn_validate)
        // waitStarted returns the intent the first step started; launching that intent carries the
        // phone on to the second step.
        val verify = launch<ForgetPassword2Activity>(waitStarted(ask, ForgetPassword2Activity::class.java))
        assertEquals(USER_PHONE, verify.text(R.id.text_phone))
        val resend = verify.findViewById<TextView>(R.id.text_resend)
        // The second step opens with its countdown already running, so resend starts disabled and
        // 61 seconds of looper time pass before it is clicked.
        assertFalse(resend.isEnabled)
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        resend.performClick()
        waitUntil("the countdown again") { !resend.isEnabled }
        val code = rule.server.lastCode(USER_PHONE)!!
        verify.type(R.id.et_confirm, code)
        verify.tap(R.id.btn_send)
        val toStep3 = waitStarted(verify, ForgetPassword3Activity::class.java)
        // Step 3 is given the confirmed code from step 2 rather than asking for it again.
        assertEquals(code, toStep3.getStringExtra("code"))
        val reset = launch<ForgetPassword3Activity>(toStep3)
        reset.type(R.id.et_new_password, "newpass1")
        reset.type(R.id.et_confirm_new_password, "newpass1")
        reset.tap(R.id.btn_save)
        val login = waitStarted(reset, LoginActivity::class.java)
        // Reset goes back to login with FLAG_ACTIVITY_CLEAR_TOP, so an existing login screen comes
        // back with the steps above it closed.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // A direct login call proves the new password took effect; the test takes value "1" as a
        // successful login.
        assertEquals("1", rule.api("login", "phone" to USER_PHONE, "password" to "newpass1")["value"])
        assertFalse("the password stays out of the URL", rule.server.queries.any { "newpass1" in it })
    }

    @Test
    fun changingThePhoneConfirmsTheNewNumber() {
        // With a user signed in, the same forget-password screens change the phone number instead:
        // step 2 returns to the profile with newPhone rather than opening step 3.
        signIn()
        val ask = launch<ForgetPasswordActivity>()
        ask.type(R.id.et_phone, "0566666666")
        ask.tap(R.id.btn_validate)
        val verify = launch<ForgetPassword2Activity>(waitStarted(ask, ForgetPassword2Activity::class.java))
        verify.type(R.id.et_confirm, rule.server.lastCode("0566666666")!!)
        verify.tap(R.id.btn_send)
        val back = waitStarted(verify, ProfileActivity::class.java)
        assertEquals("0566666666", back.getStringExtra("newPhone"))
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // The server account must now hold the new number.
        assertEquals("0566666666", rule.account(prefs().token)["phone"])
    }

    @Test
    fun changePasswordWithTheOldOne() {
        signIn()
        val screen = launch<ChangePasswordActivity>()
        screen.type(R.id.txt_old_password, USER_PASSWORD)
        screen.type(R.id.txt_new_password, "abcdef1")
        screen.type(R.id.txt_confirm_new_password, "abcdef1")
        screen.tap(R.id.btn_save)
        // The toast is the only signal the test waits for; the screen must be finishing by the
        // time it shows.
        waitToast("Your password was changed")
        assertTrue(screen.isFinishing)
        assertEquals("1", rule.api("login", "phone" to USER_PHONE, "password" to "abcdef1")["value"])
        // This check looks for the literal word password, so any query naming an old or new
        // password parameter fails it.
        assertFalse("the passwords stay out of the URL", rule.server.queries.any { "password" in it })
    }
}
