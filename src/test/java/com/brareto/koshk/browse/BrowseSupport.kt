package com.brareto.koshk.browse

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.launch
import com.brareto.koshk.ui.activities.MainActivity
import com.brareto.koshk.ui.fragments.SingleStoreFragment
import com.brareto.koshk.waitUntil
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Lays the list out tall enough for every row (as a scrolled screen would show them) and returns row [i]. */
fun RecyclerView.row(i: Int): View {
    ShadowLooper.idleMainLooper()
    measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1000, 6000)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/** The text of view [id] in every row. */
fun RecyclerView.texts(id: Int): List<String> =
    (0 until (adapter?.itemCount ?: 0)).map { row(it).findViewById<TextView>(id).text.toString() }

fun <T : View> Activity.v(id: Int): T = findViewById(id)
fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)
fun <T : View> Dialog.v(id: Int): T = findViewById(id)

fun FragmentActivity.shown(): Fragment = supportFragmentManager.findFragmentById(R.id.container)!!

fun dialog(): Dialog = ShadowDialog.getLatestDialog()

/** The text of the snackbar showing in [activity], if any. */
fun snack(activity: Activity): String? =
    activity.window.decorView.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()

/** The server's answer to one call made with the app's own client (to look at server state). */
fun <T : BaseResponse> check(call: () -> retrofit2.Call<T>): T {
    val body = call().execute().body()!!
    assertTrue(body.msg, body.isValue)
    return body
}

val api get() = RetroWeb.getClient

/** Lets replies already on their way arrive (runs the main looper for [ms] of real time). */
fun settle(ms: Long = 800) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/** Opens store [id] the way SingleCategory, Search and the followed stores do (Main with from=1), and waits for [name]. */
fun openStore(id: Int, name: String): Pair<MainActivity, SingleStoreFragment> {
    val main = launch<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        .putExtra("from", 1).putExtra("storeId", id))
    val page = main.shown() as SingleStoreFragment
    waitUntil("store $name") { page.v<TextView>(R.id.txt_productName).text == name }
    return main to page
}
