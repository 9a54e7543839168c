/*
 * Builds the navigation action from the device search screen to the remote screen, carrying an
 * optional Device as the argument. Callers get it only through the companion factory, which wraps
 * the device in the private data class whose bundle is built each time arguments is read.
 */
package com.norvalia.crc.presentation.search

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.norvalia.crc.R
import com.norvalia.crc.entity.server.devices.Device
import java.io.Serializable

class SearchDevicesFragmentDirections private constructor() {
    private data class ActionSearchDevicesFragmentToRemoteFragment(
        val device: Device? = null
    ) : NavDirections {
        override val actionId: Int get() = R.id.actionSearchDevicesFragmentToRemoteFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() = Bundle().apply {
            // Picks putParcelable if Device implements Parcelable, otherwise putSerializable if it
            // is Serializable; if it is neither, the bundle stays empty. A null device is still
            // written under the "device" key in either stored case.
            if (Parcelable::class.java.isAssignableFrom(Device::class.java)) {
                putParcelable("device", this@ActionSearchDevicesFragmentToRemoteFragment.device as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Device::class.java)) {
                putSerializable("device",
                    this@ActionSearchDevicesFragmentToRemoteFragment.device as Serializable?)
            }
        }
    }

    companion object {
        fun actionSearchDevicesFragmentToRemoteFragment(device: Device? = null): NavDirections =
            ActionSearchDevicesFragmentToRemoteFragment(device)
    }
}
