package com.brareto.koshk.account

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.Pereferences.SharedPrefManager
import com.brareto.koshk.ServerRule
import com.brareto.koshk.click
import koshk.server.Req
import org.robolectric.RuntimeEnvironment

/** Asks the stand-in server directly, to read the state that a job left there. */
fun ServerRule.api(path: String, vararg query: Pair<String, String>, token: String? = null): Map<String, Any> =
    server.store.handle(path, Req(query.associate { it.first to listOf(it.second) }, token?.let { "Bearer $it" }))

/** The account that [token] belongs to, as the server sees it now. */
fun ServerRule.account(token: String?): Map<*, *> = api("check-user", "lang" to "en", token = token)["data"] as Map<*, *>

fun prefs() = SharedPrefManager(RuntimeEnvironment.getApplication())

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.tap(id: Int) = findViewById<View>(id).click()

/** Registers an account that is not confirmed yet, through the server, as RegisterActivity does. */
fun registerUnconfirmed(phone: String, password: String = "secret1"): String {
    val body = RetroWeb.getClient.signUp("en", "Huda Salem", phone, "huda@koshk.example", password, "test-device",
        "android", "user", 1).execute().body()!!
    check(body.isValue) { body.msg!! }
    return body.data.token
}
