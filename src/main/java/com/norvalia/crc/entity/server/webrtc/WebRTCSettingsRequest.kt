/*
 * Request naming the mdm tokens to act on, with the action defaulting to takeover.
 */
package com.norvalia.crc.entity.server.webrtc

data class WebRTCSettingsRequest(
    val mdmTokens: List<String>,
    val actionType: String = "takeover"
)
