/*
 * Registers three notifiers as container-wide singletons, so every consumer resolving one of these
 * types receives the same object.
 */
package com.norvalia.crc.di.module

import com.norvalia.crc.model.system.notifier.filter.FilterNotifier
import com.norvalia.crc.model.system.notifier.presence.PresenceNotifier
import com.norvalia.crc.model.system.notifier.system.SystemNotifier
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

fun notifierModule() = Kodein.Module("notifierModule") {
    bind<SystemNotifier>() with singleton { SystemNotifier() }
    bind<FilterNotifier>() with singleton { FilterNotifier() }
    // This shared instance is the one jniRcLibModule passes into JniRcLib.
    bind<PresenceNotifier>() with singleton { PresenceNotifier() }
}
