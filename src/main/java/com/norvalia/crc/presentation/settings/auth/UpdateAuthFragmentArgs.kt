/*
 * Holds the single isLogin navigation argument for UpdateAuthFragment and converts it to and from
 * a Bundle or SavedStateHandle under the key "isLogin". Both readers give false when the key is
 * absent.
 */
package com.norvalia.crc.presentation.settings.auth

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class UpdateAuthFragmentArgs(
  val isLogin: Boolean = false
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("isLogin", this.isLogin)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("isLogin", this.isLogin)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UpdateAuthFragmentArgs {
      // The class loader is set on the bundle before any value is read from it.
      bundle.setClassLoader(UpdateAuthFragmentArgs::class.java.classLoader)
      val __isLogin : Boolean
      if (bundle.containsKey("isLogin")) {
        __isLogin = bundle.getBoolean("isLogin")
      } else {
        __isLogin = false
      }
      return UpdateAuthFragmentArgs(__isLogin)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): UpdateAuthFragmentArgs {
      val __isLogin : Boolean?
      if (savedStateHandle.contains("isLogin")) {
        __isLogin = savedStateHandle.get<Boolean?>("isLogin")
        if (__isLogin == null) {
          throw IllegalArgumentException("Argument \"isLogin\" of type boolean does not support null values")
        }
      } else {
        __isLogin = false
      }
      return UpdateAuthFragmentArgs(__isLogin)
    }
  }
}
