package com.brareto.koshk

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.RuntimeEnvironment
import com.brareto.koshk.Model.UserModel
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.Pereferences.LanguagePrefManager
import com.brareto.koshk.Pereferences.SharedPrefManager
import gun0912.tedimagepicker.builder.ImagePickActivity
import koshk.server.Req
import koshk.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** A fresh stand-in server for each test, with the app pointed at it. */
class ServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer.start()
        System.setProperty("koshk.baseUrl", server.baseUrl)
        System.setProperty("koshk.socketUrl", server.socketUrl)
        LanguagePrefManager(app).appLanguage = "en"
        // Snackbar's queue is a process-wide singleton: a bar an earlier test left showing would hold this test's back.
        Class.forName("com.google.android.material.snackbar.SnackbarManager")
            .getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)
    }

    override fun after() = server.stop()
}

const val USER_PHONE = "0500000001"
const val USER_PASSWORD = "123456"

/** Runs the main looper until [done] holds: the app's replies arrive on it from OkHttp's threads. */
fun waitUntil(what: String, timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        ShadowLooper.idleMainLooper()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Logs in through the server as the app does, and keeps the session where the app keeps it. */
fun signIn(phone: String = USER_PHONE, password: String = USER_PASSWORD): UserModel {
    val body = RetroWeb.getClient.signIn("en", phone, password, "test-device", "android", "user").execute().body()!!
    assertTrue(body.msg, body.isValue)
    val prefs = prefs()
    prefs.token = body.data.token
    prefs.userData = body.data
    prefs.userDeviceId = "test-device"
    prefs.loginStatus = true
    return body.data
}

val app get() = RuntimeEnvironment.getApplication()

fun prefs() = SharedPrefManager(app)

/** Turns the device's location (GPS and network) on or off. */
fun location(on: Boolean) {
    val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    shadowOf(lm).setLocationEnabled(on)
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
    shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.tap(id: Int) = findViewById<View>(id).click()

/** Asks the stand-in server directly, to read the state that a job left there. */
fun ServerRule.api(path: String, vararg query: Pair<String, String>, token: String? = null): Map<String, Any> =
    server.store.handle(path, Req(query.associate { it.first to listOf(it.second) }, token?.let { "Bearer $it" }))

inline fun <reified T : Activity> launch(intent: Intent? = null): T =
    Robolectric.buildActivity(T::class.java, intent).setup().get()

/** The activity [from] started last, checked to be of class [expected]. */
/** Taps [button] and picks a small PNG named [name] in the image picker it opens, as the user would. */
fun pickImage(screen: Activity, button: Int, name: String) {
    val file = File(app.cacheDir, name).apply { writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)) }
    screen.findViewById<View>(button).click()
    val picker = Robolectric.buildActivity(ImagePickActivity::class.java, started(screen, ImagePickActivity::class.java)).setup().get()
    val request = shadowOf(picker).nextStartedActivity
    assertEquals(Intent.ACTION_GET_CONTENT, request.action)
    shadowOf(picker).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}

fun started(from: Activity, expected: Class<out Activity>): Intent {
    val next = shadowOf(from).nextStartedActivity
    assertEquals(expected.name, next?.component?.className)
    return next
}

/** Waits until [from] starts an activity and returns it. */
fun waitStarted(from: Activity, expected: Class<out Activity>): Intent {
    var next: Intent? = null
    waitUntil("${expected.simpleName} to start") { next = shadowOf(from).nextStartedActivity; next != null }
    assertEquals(expected.name, next!!.component?.className)
    return next!!
}

fun waitToast(text: String) = waitUntil("toast '$text'") { ShadowToast.getTextOfLatestToast() == text }

fun View.click() = assertTrue(performClick())

/** Lets the replies on their way land, then lays the list out tall enough for every row (as a scrolled screen would show them). */
fun RecyclerView.layOut(): RecyclerView {
    ShadowLooper.idleMainLooper()
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 6000)
    return this
}

fun RecyclerView.row(i: Int): View = layOut().findViewHolderForAdapterPosition(i)!!.itemView

/** Scrolls the rows off the screen, further than the few views the list keeps aside, and back: they come back bound anew in recycled views. */
fun RecyclerView.scrollAwayAndBack(): RecyclerView {
    setItemViewCacheSize(0)
    measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY))
    layout(0, 0, 0, 0)
    return layOut()
}

/**
 * Pulls the screen's list down to refresh it: the finger starts the spinner, which calls the screen's refresh
 * listener when its animation ends (a frame drawn on a device; no frames are drawn here).
 */
fun Activity.pullToRefresh() {
    val layout = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
    layout.isRefreshing = true
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    ShadowLooper.idleMainLooper()
}

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The text of the snackbar that [activity] shows, or null. */
fun snackbar(activity: Activity): String? {
    ShadowLooper.idleMainLooper()
    return activity.window.decorView.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()
}

/** The snackbar texts on [activity]. */
private fun snackbars(activity: Activity): List<TextView> {
    // Snackbars queue up app-wide: moving the clock on lets an earlier one finish leaving.
    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    val found = ArrayList<TextView>()
    fun walk(v: View) {
        if (v.id == R.id.snackbar_text) found.add(v as TextView)
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(activity.window.decorView)
    return found
}

/**
 * Waits for a snackbar saying [text], then lets it time out and leave: Material holds a bar queued
 * behind a showing one only weakly, so a garbage collection can drop the app's next bar.
 */
fun waitSnack(activity: Activity, text: String) {
    var bar: TextView? = null
    waitUntil("snackbar '$text'") { bar = snackbars(activity).firstOrNull { it.text.toString() == text }; bar != null }
    waitUntil("snackbar '$text' to leave") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); !bar!!.isAttachedToWindow }
}

fun dialog(): Dialog = ShadowDialog.getLatestDialog()

/** Lets replies already on their way arrive (runs the main looper for [ms] of real time). */
fun settle(ms: Long = 800) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}
