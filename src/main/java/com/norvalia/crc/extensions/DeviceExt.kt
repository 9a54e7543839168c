package com.norvalia.crc.extensions

/** Bit of a device's tools set: the agent can hand over control after the user's approval. */
private const val TOOL_REMOTE_TAKEOVER = 1L

/** Bit of a device's tools set: the agent can share its desktop over WebRTC. */
private const val TOOL_WEBRTC_DESKTOP = 2L

private const val REMOTE_CONTROL_TOOLS = TOOL_REMOTE_TAKEOVER or TOOL_WEBRTC_DESKTOP

/**
 * Whether a device's tools bit set holds every tool that remote control needs, e.g. 3 and 7 are
 * enough while 0, 1 and 2 are not. Other bits do not matter.
 */
fun Long.isRemoteFeaturesEnough(): Boolean = this and REMOTE_CONTROL_TOOLS == REMOTE_CONTROL_TOOLS
