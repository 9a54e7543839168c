/*
 * Holds the optional Device passed to the remote screen and converts it to and from a Bundle or a
 * SavedStateHandle under the key "device". The writers choose between the Parcelable and
 * Serializable forms by checking at runtime which interface Device implements. The readers make
 * the same check and throw UnsupportedOperationException when Device implements neither. A missing
 * key in either source gives a null device, the same as the constructor default.
 */
package com.norvalia.crc.presentation.remote

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.norvalia.crc.entity.server.devices.Device
import java.io.Serializable

data class RemoteFragmentArgs(
        val device: Device? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a Device implementing both interfaces is stored as
        // Parcelable. If it implements neither, nothing is written and the bundle stays empty.
        if (Parcelable::class.java.isAssignableFrom(Device::class.java)) {
            result.putParcelable("device", this.device as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Device::class.java)) {
            result.putSerializable("device", this.device as Serializable?)
        }
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        // The same order as toBundle, so both targets store the device in the same form.
        if (Parcelable::class.java.isAssignableFrom(Device::class.java)) {
            result.set("device", this.device as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Device::class.java)) {
            result.set("device", this.device as Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RemoteFragmentArgs {
            // The bundle needs the app's class loader to unmarshal the Device class when it is
            // read back.
            bundle.classLoader = RemoteFragmentArgs::class.java.classLoader
            val __device : Device?
            if (bundle.containsKey("device")) {
                if (Parcelable::class.java.isAssignableFrom(Device::class.java)
                        || Serializable::class.java.isAssignableFrom(Device::class.java)) {
                    // The interface check only guards the read; the stored value is cast to Device
                    // whichever form it was written in.
                    __device = bundle.get("device") as Device?
                } else {
                    throw UnsupportedOperationException(Device::class.java.name
                            + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __device = null
            }
            return RemoteFragmentArgs(__device)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RemoteFragmentArgs {
            val __device : Device?
            if (savedStateHandle.contains("device")) {
                if (Parcelable::class.java.isAssignableFrom(Device::class.java)
                        || Serializable::class.java.isAssignableFrom(Device::class.java)) {
                    // The typed get casts the stored value to Device whether it was set as
                    // Parcelable or as Serializable.
                    __device = savedStateHandle.get<Device?>("device")
                } else {
                    throw UnsupportedOperationException(Device::class.java.name
                            + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __device = null
            }
            return RemoteFragmentArgs(__device)
        }
    }
}
