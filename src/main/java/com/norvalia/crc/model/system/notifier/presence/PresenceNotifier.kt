/*
 * Notifier typed to PresenceEvent, the remote-control library's reports of a device's online
 * state.
 */
package com.norvalia.crc.model.system.notifier.presence

import com.norvalia.crc.model.system.notifier.AbstractNotifier

class PresenceNotifier : AbstractNotifier<PresenceEvent>() {
    override val eventType: Class<PresenceEvent> = PresenceEvent::class.java
}
