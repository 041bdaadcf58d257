/*
 * Calls the sign-in endpoint synchronously through RetroWeb's Retrofit client and checks how the
 * body's isValue flag, status, data and msg read for an accepted and a refused login. Only the
 * password differs between the two calls. body()!! fails the test when no body could be read.
 */
package com.brareto.koshk.network

import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.ServerRule
import com.brareto.koshk.USER_PASSWORD
import com.brareto.koshk.USER_PHONE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResponseFlagTest {
    @get:Rule val rule = ServerRule()

    @Test
    fun theSuccessFlagReadsAnAcceptedAndARefusedRequest() {
        val accepted = RetroWeb.getClient.signIn("en", USER_PHONE, USER_PASSWORD, "d", "android", "user").execute().body()!!
        assertTrue(accepted.isValue)
        assertEquals("confirmed", accepted.status)
        assertEquals("Sara Ahmed", accepted.data.name)

        val refused = RetroWeb.getClient.signIn("en", USER_PHONE, "wrong-password", "d", "android", "user").execute().body()!!
        assertFalse(refused.isValue)
        assertFalse(refused.msg.isNullOrEmpty())
    }
}
