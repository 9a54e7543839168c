/*
 * Gson-mapped WebRTC settings: a list of endpoints, each carrying tokens, tool data and ICE
 * servers.
 */
package com.norvalia.crc.entity.server.webrtc

import com.google.gson.annotations.SerializedName

data class WebRTCSettings(
    val endpoints: List<Endpoint> = emptyList()
) {
    data class Endpoint(
        val status: Int? = null,
        @SerializedName("mdm_token")
        val mdmToken: String? = null,
        @SerializedName("tool_type")
        val toolType: String? = null,
        val jid: String? = null,
        var rbac: Int? = null,
        val tools: Int? = null,
        @SerializedName("web_rtc_token")
        val webRtcToken: String? = null,
        @SerializedName("ice_servers")
        val iceServers: String? = null
    )
}
