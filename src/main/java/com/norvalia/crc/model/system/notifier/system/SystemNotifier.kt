/*
 * Notifier typed to SystemEvent. Authenticator posts LOGOUT_USER through it.
 */
package com.norvalia.crc.model.system.notifier.system

import com.norvalia.crc.model.system.notifier.AbstractNotifier

class SystemNotifier : AbstractNotifier<SystemEvent>() {
    override val eventType: Class<SystemEvent> = SystemEvent::class.java
}
