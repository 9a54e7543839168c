/*
 * Builds the navigation action from the auth update screen to the sign-in screen, packing one
 * boolean flag into the arguments Bundle that travels with it.
 */
package com.norvalia.crc.presentation.settings.auth

import android.os.Bundle
import androidx.navigation.NavDirections
import com.norvalia.crc.R

class UpdateAuthFragmentDirections private constructor() {
  companion object {
    fun actionUpdateAuthFragmentToSignInFragment(isAfterAuthSetup: Boolean = false):
        NavDirections = ActionUpdateAuthFragmentToSignInFragment(isAfterAuthSetup)

    private data class ActionUpdateAuthFragmentToSignInFragment(
        val isAfterAuthSetup: Boolean = false
    ) : NavDirections {
      override val actionId: Int = R.id.actionUpdateAuthFragmentToSignInFragment

      @Suppress("CanBeVal", "LocalVariableName")
      override val arguments: Bundle
        get() {
          val __result = Bundle()
          // Stored under the key isAfterAuthSetup; calling the factory with no argument sends
          // false.
          __result.putBoolean("isAfterAuthSetup", isAfterAuthSetup)
          return __result
        }
    }
  }
}
