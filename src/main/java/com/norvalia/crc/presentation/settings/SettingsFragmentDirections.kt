/*
 * Builds the navigation action from settings to the update-auth screen; the private constructor
 * and private action type leave the companion factory as the only entry point.
 */
package com.norvalia.crc.presentation.settings

import android.os.Bundle
import androidx.navigation.NavDirections
import com.norvalia.crc.R

class SettingsFragmentDirections private constructor() {
  private data class ActionSettingsFragmentToUpdateAuthFragment(
    val isLogin: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.actionSettingsFragmentToUpdateAuthFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Builds a new Bundle on every read, storing isLogin under the key "isLogin".
        result.putBoolean("isLogin", this.isLogin)
        return result
      }
  }

  companion object {
    fun actionSettingsFragmentToUpdateAuthFragment(isLogin: Boolean = false): NavDirections =
        ActionSettingsFragmentToUpdateAuthFragment(isLogin)
  }
}
