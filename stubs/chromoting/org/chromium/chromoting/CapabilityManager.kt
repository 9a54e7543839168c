// Stand-in for the remote-desktop client library, which can't be had here.
package org.chromium.chromoting

import android.app.Activity

/** Keeps the capabilities the host reported and tells its listeners of them. */
class CapabilityManager {
    enum class HostCapability { UNKNOWN, SUPPORTED, UNSUPPORTED }

    interface CapabilitiesChangedListener {
        fun onCapabilitiesChanged(newCapabilities: List<String?>)
    }

    val screenIdHandler = ScreenIdExtensionHandler()

    private var hostCapabilities: List<String?> = emptyList()
    private val listeners = mutableListOf<CapabilitiesChangedListener>()

    /** A listener added once the host has reported is told its capabilities at once. */
    fun addListener(listener: CapabilitiesChangedListener) {
        if (listener in listeners) return
        listeners.add(listener)
        if (hostCapabilities.isNotEmpty()) listener.onCapabilitiesChanged(hostCapabilities)
    }

    fun removeListener(listener: CapabilitiesChangedListener) {
        listeners.remove(listener)
    }

    fun setOnSelectScreenListener(listener: ScreenIdExtensionHandler.OnSelectScreenListener) {
        screenIdHandler.listener = listener
    }

    /** No extension of this stand-in handles an activity's capability, so there is none. */
    fun onActivityAcceptingListener(activity: Activity, capability: String): ActivityLifecycleListener? =
        null

    fun setHostCapabilities(capabilities: List<String?>) {
        hostCapabilities = capabilities
        listeners.toList().forEach { it.onCapabilitiesChanged(capabilities) }
    }
}
