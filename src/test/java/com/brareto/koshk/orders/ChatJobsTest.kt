/*
 * Checks the chat screens against the rule's server, both over REST (rooms, stored messages, room
 * creation) and over socket.io. Every socket opened, by a room screen or by the test acting as the
 * seller, goes into sockets. Each is stripped of listeners and disconnected after the test, so a
 * live connection cannot deliver events into the next one. room() launches a room and waits for
 * its list, and stored() reads the room's messages back through the API to prove a send reached
 * the server.
 */
package com.brareto.koshk.orders

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.ServerRule
import com.brareto.koshk.click
import com.brareto.koshk.launch
import com.brareto.koshk.signIn
import com.brareto.koshk.started
import com.brareto.koshk.waitUntil
import com.brareto.koshk.ui.activities.ChatSingleRoomActivity
import com.brareto.koshk.ui.activities.ChatsRoomsActivity
import com.brareto.koshk.row
import com.brareto.koshk.settle
import com.brareto.koshk.snackbar
import com.brareto.koshk.text
import com.brareto.koshk.app
import com.brareto.koshk.tap
import com.brareto.koshk.type
import com.github.nkzawa.socketio.client.Ack
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    @get:Rule val rule = ServerRule()
    private val sockets = ArrayList<Socket>()

    @After
    fun closeSockets() = sockets.forEach { it.off(); it.disconnect() }

    private fun room(id: Int): Pair<ChatSingleRoomActivity, RecyclerView> {
        val screen = launch<ChatSingleRoomActivity>(Intent(app, ChatSingleRoomActivity::class.java).putExtra("roomId", id))
        // The screen's socket is recorded right after launch, so it is closed even if the test
        // fails later.
        sockets.add(screen.mySocket!!)
        val list = screen.findViewById<RecyclerView>(R.id.rv_chat)
        waitUntil("room $id") { list.isShown && list.adapter != null }
        return screen to list
    }

    /**
     * Reads the room's messages as the server stored them, using the signed-in user's token.
     */
    private fun stored(roomId: Int) =
        RetroWeb.getClient.singleRoom(bearer(), roomId).execute().body()!!.data.messages.map { it.content }

    @Test
    fun chatRoomsListOpensARoom() {
        signIn()
        val screen = launch<ChatsRoomsActivity>()
        val list = screen.findViewById<RecyclerView>(R.id.rvRecycle)
        // This user has exactly one room; its row shows the other party's name and the last
        // message.
        waitUntil("the rooms") { list.isShown && list.adapter?.itemCount == 1 }
        val row = list.row(0)
        assertEquals("Tech Corner", row.text(R.id.txt_delegateName))
        assertEquals("Yes, it left the branch and arrives today.", row.text(R.id.txt_lastMessage))
        row.click()
        assertEquals(1, started(screen, ChatSingleRoomActivity::class.java).getIntExtra("roomId", 0))
    }

    @Test
    fun aRoomShowsItsMessagesMineOnTheSenderSide() {
        signIn()
        // A reply is queued on the server before the room opens, so the room loads three messages:
        // the two it starts with plus this one on the delegate side.
        rule.server.answerChat(1, "The driver is two streets away")
        val (screen, list) = room(1)
        assertEquals("Tech Corner", screen.title.toString())
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("Hello, is my charger on the way?", list.row(0).text(R.id.sender_content))
        assertEquals("Yes, it left the branch and arrives today.", list.row(1).text(R.id.delegate_content))
        assertEquals("The driver is two streets away", list.row(2).text(R.id.delegate_content))
    }

    @Test
    fun sendingAMessageShowsAndStoresIt() {
        signIn()
        val (screen, list) = room(1)
        val input = screen.findViewById<EditText>(R.id.ed_chatMessage)
        // An empty send only sets the input's error and adds no row.
        screen.tap(R.id.butt_sendChatMessage)
        assertEquals(app.getString(R.string.write_message), input.error)
        assertEquals(2, list.adapter!!.itemCount)

        input.setText("Please ring the bell")
        screen.tap(R.id.butt_sendChatMessage)
        // The message shows at once and the input clears, before the server stores it.
        assertEquals("", input.text.toString())
        assertEquals("Please ring the bell", list.row(2).text(R.id.sender_content))
        // Text typed after sending must survive the store completing; settle() lets pending work
        // finish before the check.
        input.setText("and thanks")
        waitUntil("the message to be stored") { stored(1).size == 3 }
        assertEquals("Please ring the bell", stored(1).last())
        settle()
        assertEquals("the next message being typed stays", "and thanks", input.text.toString())
    }

    @Test
    fun sendingInARoomThatDidNotLoadAndLeavingItCloseNothingOpen() {
        signIn()
        // Room 99 is unknown, so loading ends in a snack; sending anyway must still clear the
        // input.
        val controller = Robolectric.buildActivity(ChatSingleRoomActivity::class.java,
            Intent(app, ChatSingleRoomActivity::class.java).putExtra("roomId", 99)).setup()
        val screen = controller.get()
        val socket = screen.mySocket!!
        sockets.add(socket)
        waitUntil("the refusal") { snackbar(screen) == "Unknown chat" }
        screen.type(R.id.ed_chatMessage, "Are you near?")
        screen.tap(R.id.butt_sendChatMessage)
        assertEquals("", screen.text(R.id.ed_chatMessage))

        // Waiting for the connection first makes sure there is something to close. Destroying the
        // screen must then disconnect it and drop its newMessage listener.
        waitUntil("the socket to connect") { socket.connected() }
        controller.pause().stop().destroy()
        waitUntil("the socket to close") { !socket.connected() }
        assertFalse(socket.hasListeners("newMessage"))
    }

    @Test
    fun theSellersMessagesArriveLive() {
        signIn()
        val heard = CopyOnWriteArrayList<JSONObject>()
        // forceNew gives the seller its own connection instead of sharing one from socket.io's
        // manager cache.
        val seller = IO.socket(rule.server.socketUrl, IO.Options().apply { forceNew = true })
        sockets.add(seller)
        seller.on("newMessage") { heard.add(it[0] as JSONObject) }
        seller.connect()
        val joined = AtomicBoolean()
        // The ack proves the seller joined room 1 before the user sends; without it the message
        // could go out before the seller is listening.
        seller.emit("adduser", arrayOf<Any>(JSONObject().put("user_id", "2").put("room_id", "1")), Ack { joined.set(true) })
        waitUntil("the seller to join the room") { joined.get() }

        val (screen, list) = room(1)
        screen.type(R.id.ed_chatMessage, "Are you near?")
        screen.tap(R.id.butt_sendChatMessage)
        waitUntil("the seller to hear it") { heard.isNotEmpty() }
        assertEquals("Are you near?", heard[0].getString("content"))

        // The seller's own sendMessage must reach the open screen as a fourth row with its date.
        seller.emit("sendMessage", JSONObject().put("room_id", "1").put("content", "Two minutes away")
            .put("date", "2024-05-10").put("receiver_id", "101"))
        waitUntil("the live message") { list.adapter!!.itemCount == 4 }
        assertEquals("Two minutes away", list.row(3).text(R.id.delegate_content))
        assertEquals("2024-05-10", list.row(3).text(R.id.delegate_date))
    }

    @Test
    fun aCompletedOrdersChatIsClosedAndEmptyRoomListsSaySo() {
        // A second user with no rooms sees the empty layout and the no_data text.
        signIn("0500000002")
        val rooms = launch<ChatsRoomsActivity>()
        waitUntil("the empty list") { rooms.findViewById<View>(R.id.layNoItem).isShown }
        assertEquals(app.getString(R.string.no_data), rooms.text(R.id.tvNoContent))

        val roomId = RetroWeb.getClient.makeChatRoom(bearer(), 3, 6).execute().body()!!.roomId
        val (screen, _) = room(roomId)
        // In the newly made room the cannot-send text shows and the input is hidden.
        assertTrue(screen.findViewById<View>(R.id.txt_cannot).isShown)
        assertTrue(!screen.findViewById<View>(R.id.ed_chatMessage).isShown)
    }
}
