/*
 * Builds NavDirections for each navigation action leaving the device list screen. The constructor
 * is private, so callers use the companion functions. Only the remote-fragment action carries an
 * argument: a nullable Device stored under the key "device". The other actions return
 * ActionOnlyNavDirections with no arguments.
 */
package com.norvalia.crc.presentation.devices

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.norvalia.crc.R
import com.norvalia.crc.entity.server.devices.Device
import java.io.Serializable

class DeviceListFragmentDirections private constructor() {
  private data class ActionDeviceListFragmentToRemoteFragment(
    public val device: Device? = null
  ) : NavDirections {
    override public val actionId: Int = R.id.actionDeviceListFragmentToRemoteFragment

    /**
     * The runtime checks put the device as a Parcelable if Device implements Parcelable, otherwise
     * as Serializable. If it implements neither, the bundle is returned empty. A null device is
     * stored as null under "device".
     */
    override public val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Device::class.java)) {
          result.putParcelable("device", this.device as Parcelable?)
        }
        else if (Serializable::class.java.isAssignableFrom(Device::class.java)) {
          result.putSerializable("device", this.device as Serializable?)
        }
        return result
      }
  }

  companion object {
    public fun actionDeviceListFragmentToSearchDevicesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionDeviceListFragmentToSearchDevicesFragment)

    public fun actionDeviceListFragmentToFilterFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionDeviceListFragmentToFilterFragment)

    public fun actionDeviceListFragmentToRemoteFragment(device: Device? = null):
        NavDirections = ActionDeviceListFragmentToRemoteFragment(device)

    public fun actionDeviceListFragmentToStartFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionDeviceListFragmentToStartFragment)

    public fun actionDeviceListFragmentToSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionDeviceListFragmentToSettingsFragment)
  }
}
