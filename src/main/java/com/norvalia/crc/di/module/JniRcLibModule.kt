/*
 * Binds one shared JniRcLib, built from the context passed to this function and two collaborators
 * resolved from the container.
 */
package com.norvalia.crc.di.module

import android.content.Context
import com.alvinix.rclib.JniRcLib
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.model.system.notifier.presence.PresenceNotifier
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

fun jniRcLibModule(context: Context) = Kodein.Module("jniRcLibModule") {
    // Created lazily on first request and then reused; PreferencesManager and PresenceNotifier
    // must be bound in the same container or resolution fails.
    bind<JniRcLib>() with singleton { JniRcLib(context, instance<PreferencesManager>(), instance<PresenceNotifier>()) }
}
