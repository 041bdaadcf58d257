/*
 * Builds one Socket.IO client socket per instance, using the koshk.socketUrl system property when
 * set and Urls.SOCKET_LINK otherwise. It uses the options object, which forces a new connection
 * and keeps retrying every 1 to 5 seconds. No connect call is made here; callers take the socket
 * from getSocket.
 */
package com.brareto.koshk.Listeners

import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import com.brareto.koshk.Network.Urls
import java.net.URISyntaxException

class SocketClass {

    private var mSocket: Socket
    // The system property koshk.socketUrl, when set, points the chat at a server on this machine.
    private val socketLink = System.getProperty("koshk.socketUrl") ?: Urls.SOCKET_LINK
    init {
        try {
            mSocket = IO.socket(socketLink)

        } catch (e: URISyntaxException) {
            // A malformed URL becomes an unchecked exception, so construction fails rather than
            // leaving mSocket unassigned.
            throw  RuntimeException(e)
        }

        try {
            val opts = IO.Options()
            opts.forceNew = true
            opts.reconnection = false
            opts.reconnection = true
            opts.reconnectionDelay = 1000
            opts.reconnectionDelayMax = 5000
            opts.reconnectionAttempts = 99999

            mSocket = IO.socket(socketLink, opts)

        } catch (e: URISyntaxException) {
            throw  RuntimeException(e)

        }

    }

    fun getSocket():Socket{
        return mSocket
    }


}
