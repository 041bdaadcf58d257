package com.brareto.koshk.orders

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.koshk.Pereferences.SharedPrefManager
import com.brareto.koshk.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Lays the list out as a screen would and returns row [i]. */
fun RecyclerView.row(i: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The text of the snackbar the screen shows, or null. */
fun snackbar(activity: Activity): String? {
    ShadowLooper.idleMainLooper()
    fun find(v: View): TextView? = when {
        v.id == R.id.snackbar_text && v is TextView -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }
    return find(activity.window.decorView)?.text?.toString()
}

/** The Authorization header the app sends for the stored session. */
fun bearer() = "Bearer " + SharedPrefManager(RuntimeEnvironment.getApplication()).token

/** Lets replies already on their way arrive. */
fun settle(ms: Long = 800) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}
