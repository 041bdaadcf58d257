package com.brareto.koshk.cart

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.brareto.koshk.R
import com.brareto.koshk.ServerRule
import com.brareto.koshk.room.DeletedCardModel
import com.brareto.koshk.room.ShoppingCardDataBase
import com.brareto.koshk.room.ShoppingCardModel
import com.brareto.koshk.waitUntil
import com.brareto.koshk.api
import com.brareto.koshk.app
import com.brareto.koshk.prefs
import com.brareto.koshk.type
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import kotlin.concurrent.thread

private fun cartDb() = ShoppingCardDataBase.getShopCardDataBase(app)

/** Room refuses writes on the main thread, which is the test's thread. */
private fun onIo(block: () -> Unit) = thread { block() }.join()

/** The cart database is a process-wide singleton: after this the next caller builds a new instance. */
fun forgetCartDatabase() = ShoppingCardDataBase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

/**
 * The cart database outlives the test's activities: each test gets its own instance (so screens
 * left from an earlier test no longer hear its writes) and starts from empty tables.
 */
fun clearCart() {
    forgetCartDatabase()
    onIo { cartDb().clearAllTables() }
}

fun cartLine(groupId: Int, name: String, price: Int, qty: Int, stock: Int = 100) =
    ShoppingCardModel(0, groupId, stock, qty.toString(), "", price, price * qty, "$name desc", name, false)

fun removedLine(groupId: Int, name: String, price: Int, qty: Int, stock: Int = 100) =
    DeletedCardModel(0, groupId, stock, qty.toString(), "", price, price * qty, "$name desc", name, true)

fun putInCart(vararg lines: ShoppingCardModel) = onIo { lines.forEach { cartDb().shopCardDAO().addCard(it) } }

fun putInRemoved(vararg lines: DeletedCardModel) = onIo { lines.forEach { cartDb().shopCardDAO().addDeletedCard(it) } }

/** Observes [this] until its value passes [ok] (Room computes it on its IO pool). */
fun <T> LiveData<T>.await(what: String, ok: (T) -> Boolean): T {
    val observer = Observer<T> {}
    observeForever(observer)
    try {
        waitUntil(what) { value?.let(ok) == true }
    } finally {
        removeObserver(observer)
    }
    return value!!
}

fun cartRows(what: String, ok: (List<ShoppingCardModel>) -> Boolean) = cartDb().shopCardDAO().getAllCards().await(what, ok)

fun removedRows(what: String, ok: (List<DeletedCardModel>) -> Boolean) = cartDb().shopCardDAO().getAllDeletedCards().await(what, ok)

/** Lays the list out (as a frame would) and returns its row views. */
fun RecyclerView.rows(): List<View> {
    ShadowLooper.idleMainLooper()
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, measuredHeight)
    return (0 until childCount).map { getChildAt(it) }
}

/** Every activity [from] has started so far, the one of class [expected] returned. */
fun startedOf(from: Activity, expected: Class<out Activity>): android.content.Intent {
    val all = generateSequence { shadowOf(from).nextStartedActivity }.toList()
    return all.firstOrNull { it.component?.className == expected.name }
        ?: throw AssertionError("${expected.simpleName} not started; started: ${all.map { it.component?.className }}")
}

/** Reads the stand-in server's state through its own endpoint, as the signed-in user. */
@Suppress("UNCHECKED_CAST")
fun ServerRule.ask(path: String, vararg params: Pair<String, Any>): Map<String, Any> {
    val reply = api(path, *params.map { it.first to it.second.toString() }.toTypedArray(), "lang" to "en", token = prefs().token)
    assertEquals(reply["msg"].toString(), "1", reply["value"])
    return reply
}

@Suppress("UNCHECKED_CAST")
fun ServerRule.askList(path: String, vararg params: Pair<String, Any>) = ask(path, *params)["data"] as List<Map<String, Any>>

/** Fills the card form; the end date goes through the app's date picker. */
fun fillCardForm(form: Activity, name: String, number: String, cvv: String) {
    form.type(R.id.et_name, name)
    form.type(R.id.et_number, number)
    form.type(R.id.ed_cvv, cvv)
    form.findViewById<View>(R.id.select_date).performClick()
    val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
    picker.updateDate(2029, 4, 1)
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    ShadowLooper.idleMainLooper()
}

fun fillAddressForm(form: Activity, title: String, phone: String = "0511111111") {
    form.type(R.id.ed_addressName, title)
    form.type(R.id.ed_buildNum, "5")
    form.type(R.id.ed_apartNum, "2")
    form.type(R.id.ed_nearby, "By the park")
    form.type(R.id.ed_phone, phone)
}
