/*
 * Builds the NavDirections that take navigation from the 2FA screen to the sign-in, auth-update or
 * device-list destination. The class cannot be instantiated, so callers use the companion factory
 * functions. Two of them wrap one boolean flag in a private data class that builds a new arguments
 * Bundle under a fixed key on each read. The device-list action returns an ActionOnlyNavDirections
 * that carries no arguments, and a receiving destination must read the same key strings.
 */
package com.norvalia.crc.presentation.auth.twoFa

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.norvalia.crc.R

class TwoFaFragmentDirections private constructor() {
    private data class ActionTwoFaFragmentToSignInFragment(val isAfterAuthSetup:Boolean = false) : NavDirections {
        override val actionId: Int = R.id.actionTwoFaFragmentToSignInFragment
        /**
         * Because the flag defaults to false and is always written, the receiving destination
         * always finds the key, even after a plain call with no argument.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("isAfterAuthSetup", this.isAfterAuthSetup)
                return result
            }
        }


    private data class ActionToFaFragmentToUpdateAuthFragment(val isLogin:Boolean = false) : NavDirections {
        override val actionId: Int = R.id.actionToFaFragmentToUpdateAuthFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("isLogin", this.isLogin)
                return result
            }
    }


    companion object {
       fun actionTwoFaFragmentToSignInFragment(isAfterAuthSetup:Boolean=false): NavDirections = TwoFaFragmentDirections.ActionTwoFaFragmentToSignInFragment(isAfterAuthSetup)


    fun actiontToFaFragmentToDeviceListFragment(): NavDirections = ActionOnlyNavDirections(R.id.actiontToFaFragmentToDeviceListFragment)


    fun actionToFaFragmentToUpdateAuthFragment(isLogin:Boolean=false): NavDirections = TwoFaFragmentDirections.ActionToFaFragmentToUpdateAuthFragment(isLogin)
    }
}
