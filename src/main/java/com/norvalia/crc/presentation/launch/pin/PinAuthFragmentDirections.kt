/*
 * Builds the action from the PIN screen to the device list. The private constructor leaves the
 * companion factory as the only entry point.
 */
package com.norvalia.crc.presentation.launch.pin

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.norvalia.crc.R

public class PinAuthFragmentDirections private constructor() {
  public companion object {
    public fun actionPinAuthFragmentToDeviceListFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionPinAuthFragmentToDeviceListFragment)
  }
}
