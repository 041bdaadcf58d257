// Stand-in for the shop backend / chat server, which can't be had here: the chat's socket.io 1.x server (netty-socketio) that relays a room's messages live.
package koshk.server

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.listener.DataListener

/**
 * `adduser` {user_id, room_id} joins a socket to a room, `sendMessage` {room_id, content, date, receiver_id}
 * sends `newMessage` {content, date, room_id, sender_id} to the other sockets of that room, `existChat` leaves
 * the room. Nothing is stored here: the app stores each message through the REST `send-message`.
 */
class ChatServer(val port: Int) {
    private val server = SocketIOServer(Configuration().apply {
        hostname = "127.0.0.1"
        port = this@ChatServer.port
        socketConfig.isReuseAddress = true
    })

    init {
        server.addEventListener("adduser", Map::class.java, DataListener { client, data, _ ->
            val room = data?.get("room_id")?.toString() ?: return@DataListener
            leave(client)
            client.set(USER, data["user_id"]?.toString() ?: "")
            client.set(ROOM, room)
            client.joinRoom(room)
        })
        server.addEventListener("sendMessage", Map::class.java, DataListener { client, data, _ ->
            val room = data?.get("room_id")?.toString() ?: client.get<String>(ROOM) ?: return@DataListener
            val message = linkedMapOf("content" to (data?.get("content")?.toString() ?: ""), "date" to (data?.get("date")?.toString() ?: ""),
                "room_id" to room, "sender_id" to (client.get<String>(USER) ?: ""))
            server.getRoomOperations(room).sendEvent("newMessage", client, message)
        })
        server.addEventListener("existChat", Any::class.java, DataListener { client, _, _ -> leave(client) })
    }

    private fun leave(client: SocketIOClient) {
        client.get<String>(ROOM)?.let { client.leaveRoom(it) }
        client.del(ROOM)
    }

    /** Sends a message from the other side of [room] to the sockets joined to it. */
    fun tell(room: Int, content: String, date: String) =
        server.getRoomOperations(room.toString()).sendEvent("newMessage", linkedMapOf("content" to content, "date" to date, "room_id" to room.toString()))

    fun start() = server.start()
    fun stop() = server.stop()

    private companion object {
        const val USER = "koshk.user"
        const val ROOM = "koshk.room"
    }
}
