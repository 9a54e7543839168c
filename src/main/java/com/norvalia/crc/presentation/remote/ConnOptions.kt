package com.norvalia.crc.presentation.remote

import com.google.gson.JsonParser

/**
 * What the remote-desktop client needs to reach one host: the signalling server, this client's
 * and the host's jids, the takeover token and the ICE servers from the device's WebRTC settings.
 */
data class ConnOptions(
    val serverHost: String,
    val serverPort: Int,
    val serverUseTls: Boolean,
    val useWebrtc: Boolean,
    val localJid: String,
    val authToken: String,
    val authMechanism: String?,
    val hostJid: String,
    val iceServers: String,
) {
    /**
     * The ICE servers as the JSON array the client takes. The settings hold either that array or
     * an object with it under "iceServers"; a value that is not JSON throws here.
     */
    val iceServersParsed: String = JsonParser.parseString(iceServers).let { json ->
        if (json.isJsonObject) json.asJsonObject.get(ICE_SERVERS_KEY).toString() else json.toString()
    }

    companion object {
        private const val ICE_SERVERS_KEY = "iceServers"
    }
}
