/*
 * Builds a Socket.IO client for the configured link with a forced new connection and reconnects
 * spaced 1 to 5 seconds apart. It only creates the socket; connecting and event handlers are left
 * to users of the socket getter.
 */
package com.brareto.wellmarket.Listeners

import com.brareto.wellmarket.Network.Urls
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URISyntaxException

/** Connects to Urls.SOCKET_LINK, or to the system property "wellmarket.socketUrl" when set. */
class SocketClass {
    private val link = System.getProperty("wellmarket.socketUrl") ?: Urls.SOCKET_LINK
    private lateinit var mSocket: Socket

    init {

        try {
            mSocket = IO.socket(link)
        } catch (e: URISyntaxException) {
            // A malformed link makes the constructor throw an unchecked RuntimeException.
            throw RuntimeException(e)
        }

        try {
            val opts = IO.Options()
            opts.forceNew = true
            opts.reconnection = false
            opts.reconnection = true
            opts.reconnectionDelay = 1000
            opts.reconnectionDelayMax = 5000
            opts.reconnectionAttempts = 99999

            // This options-based socket replaces the one from the first try, so the getter returns
            // it.
            mSocket = IO.socket(link, opts)

        } catch (e: URISyntaxException) {
            throw RuntimeException(e)
        }

    }

    val socket: Socket
        get() = mSocket
}
