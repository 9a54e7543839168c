package com.norvalia.crc.model.system.notifier.system

import com.norvalia.crc.model.system.notifier.Event

/**
 * App-wide events. LOGOUT_USER is posted when the session can no longer be renewed.
 */
enum class SystemEvent : Event {
    LOGOUT_USER
}
