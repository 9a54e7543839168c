/*
 * Builds the navigation directions that leave the start screen. The sign-in action carries an
 * isAfterAuthSetup boolean in its argument bundle, defaulting to false, while the other two wrap
 * only their action ids. The private constructor leaves the companion factories as the only way to
 * obtain them.
 */
package com.norvalia.crc.presentation.launch

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.norvalia.crc.R

class StartFragmentDirections private constructor() {
    /**
     * A data class, so two instances with the same flag compare equal.
     */
    private data class ActionStartFragmentToSignInFragment(val isAfterAuthSetup: Boolean = false) : NavDirections {
        override val actionId: Int get() = R.id.actionStartFragmentToSignInFragment

        /**
         * A new Bundle is built on each read from the current flag value.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putBoolean("isAfterAuthSetup", this.isAfterAuthSetup)
            return result
        }
    }

    companion object {
        fun actionStartFragmentToSignInFragment(isAfterAuthSetup: Boolean = false): NavDirections = ActionStartFragmentToSignInFragment(isAfterAuthSetup)

        fun actionStartFragmentToDeviceListFragment(): NavDirections = ActionOnlyNavDirections(R.id.actionStartFragmentToDeviceListFragment)

        fun actionStartFragmentToPinAuthFragment(): NavDirections = ActionOnlyNavDirections(R.id.actionStartFragmentToPinAuthFragment)
    }
}
