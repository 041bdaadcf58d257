package com.brareto.koshk.account

import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.ServerRule
import com.brareto.koshk.api

/** The account that [token] belongs to, as the server sees it now. */
fun ServerRule.account(token: String?): Map<*, *> = api("check-user", "lang" to "en", token = token)["data"] as Map<*, *>

/** Registers an account that is not confirmed yet, through the server, as RegisterActivity does. */
fun registerUnconfirmed(phone: String, password: String = "secret1"): String {
    val body = RetroWeb.getClient.signUp("en", "Huda Salem", phone, "huda@koshk.example", password, "test-device",
        "android", "user", 1).execute().body()!!
    check(body.isValue) { body.msg!! }
    return body.data.token
}

/** Registers and confirms a new account through the server, as the register and code screens do; returns its token. */
fun ServerRule.newAccount(phone: String): String {
    val token = registerUnconfirmed(phone)
    check(RetroWeb.getClient.confirmPhone("Bearer $token", "en", server.lastCode(phone)!!).execute().body()!!.isValue)
    return token
}
