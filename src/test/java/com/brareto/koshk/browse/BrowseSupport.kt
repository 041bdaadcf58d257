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
import com.brareto.koshk.layOut
import com.brareto.koshk.ui.activities.MainActivity
import com.brareto.koshk.ui.fragments.SingleStoreFragment
import com.brareto.koshk.waitUntil
import com.brareto.koshk.app
import android.content.Intent
import org.junit.Assert.assertTrue

/** The text of view [id] in every row. */
fun RecyclerView.texts(id: Int): List<String> = layOut().let {
    (0 until (adapter?.itemCount ?: 0)).map { findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString() }
}

fun <T : View> Activity.v(id: Int): T = findViewById(id)
fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)
fun <T : View> Dialog.v(id: Int): T = findViewById(id)

fun FragmentActivity.shown(): Fragment = supportFragmentManager.findFragmentById(R.id.container)!!

/** The server's answer to one call made with the app's own client (to look at server state). */
fun <T : BaseResponse> check(call: () -> retrofit2.Call<T>): T {
    val body = call().execute().body()!!
    assertTrue(body.msg, body.isValue)
    return body
}

val api get() = RetroWeb.getClient

/** Opens store [id] the way SingleCategory, Search and the followed stores do (Main with from=1), and waits for [name]. */
fun openStore(id: Int, name: String): Pair<MainActivity, SingleStoreFragment> {
    val main = launch<MainActivity>(Intent(app, MainActivity::class.java)
        .putExtra("from", 1).putExtra("storeId", id))
    val page = main.shown() as SingleStoreFragment
    waitUntil("store $name") { page.v<TextView>(R.id.txt_productName).text == name }
    return main to page
}
