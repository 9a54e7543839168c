package com.norvalia.crc.model.system.notifier.presence

import com.alvinix.rclib.JniRcLib
import com.norvalia.crc.model.system.notifier.Event

/**
 * A device's online state as the remote-control library reported it.
 */
data class PresenceEvent(
    val deviceId: String,
    val status: JniRcLib.XmppDeviceStatus
) : Event
