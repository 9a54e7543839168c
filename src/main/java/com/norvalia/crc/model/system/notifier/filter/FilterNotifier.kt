package com.norvalia.crc.model.system.notifier.filter

import com.norvalia.crc.model.system.notifier.AbstractNotifier

/**
 * Carries the choosers' results to the filter screen, and the applied filter to the device list.
 */
class FilterNotifier : AbstractNotifier<FilterEvent>() {
    override val eventType: Class<FilterEvent> = FilterEvent::class.java
}
