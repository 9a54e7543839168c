package com.norvalia.crc.network

import java.io.IOException
import java.net.InetSocketAddress
import javax.net.SocketFactory

/**
 * Checks that the app's server can be reached, by opening a connection to it through the given
 * network's socket factory. Blocks, so it must not run on the main thread.
 */
object DoesNetworkHaveInternet {

    /**
     * The app's own API host (the EU region's, see PreferencesManager.getApiUrlByRegion).
     */
    private const val HOST = "api.service.example"
    private const val PORT = 443
    private const val TIMEOUT_MS = 3000

    fun execute(socketFactory: SocketFactory): Boolean = try {
        socketFactory.createSocket().use { socket ->
            socket.connect(InetSocketAddress(HOST, PORT), TIMEOUT_MS)
        }
        true
    } catch (e: IOException) {
        false
    }
}
