/*
 * Builds the NavDirections that lead away from the sign-in screen. One action goes to the device
 * list and carries no arguments. One goes to the two-factor screen and carries a TwoFaData. One
 * goes to the update-auth screen and carries an isLogin flag. Each object pairs an action id with
 * an argument Bundle that is built anew every time it is read.
 */
package com.norvalia.crc.presentation.auth

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.norvalia.crc.R

import java.io.Serializable

class SignInFragmentDirections private constructor() {
  /**
   * Private, so instances come only from the companion factories, which return them typed as
   * NavDirections.
   */
  private data class ActionSignInFragmentToTwoFaFragment(
    val twoFaData: TwoFaData
  ) : NavDirections {
    override val actionId: Int = R.id.actionSignInFragmentToTwoFaFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The storage call is chosen at runtime from the interfaces TwoFaData implements.
        // Parcelable is checked first, so a type implementing both is stored with putParcelable. A
        // type implementing neither fails when arguments is read, not when the directions are
        // created.
        if (Parcelable::class.java.isAssignableFrom(TwoFaData::class.java)) {
          result.putParcelable("twoFaData", this.twoFaData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TwoFaData::class.java)) {
          result.putSerializable("twoFaData", this.twoFaData as Serializable)
        } else {
          throw UnsupportedOperationException(TwoFaData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionSettingsFragmentToUpdateAuthFragment(
    val isLogin: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.actionSettingsFragmentToUpdateAuthFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("isLogin", this.isLogin)
        return result
      }
  }

  companion object {
    fun actionSignInFragmentToDeviceListFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionSignInFragmentToDeviceListFragment)

    fun actionSignInFragmentToTwoFaFragment(twoFaData: TwoFaData): NavDirections =
        ActionSignInFragmentToTwoFaFragment(twoFaData)

    /**
     * isLogin defaults to false, so a call without an argument puts isLogin=false into the Bundle.
     */
    fun actionSettingsFragmentToUpdateAuthFragment(isLogin: Boolean = false): NavDirections =
        ActionSettingsFragmentToUpdateAuthFragment(isLogin)
  }
}
