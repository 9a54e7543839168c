/*
 * Holds the single boolean navigation argument isAfterAuthSetup and converts it to and from a
 * Bundle or a SavedStateHandle under the same key. Both readers fall back to false when the key is
 * absent, which matches the constructor default, so a screen opened without arguments still gets a
 * value.
 */
package com.norvalia.crc.presentation.auth

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class SignInFragmentArgs(
  val isAfterAuthSetup: Boolean = false
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("isAfterAuthSetup", this.isAfterAuthSetup)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("isAfterAuthSetup", this.isAfterAuthSetup)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SignInFragmentArgs {
      // The class loader is set on the Bundle before any value is read from it.
      bundle.setClassLoader(SignInFragmentArgs::class.java.classLoader)
      val __isAfterAuthSetup : Boolean
      if (bundle.containsKey("isAfterAuthSetup")) {
        __isAfterAuthSetup = bundle.getBoolean("isAfterAuthSetup")
      } else {
        __isAfterAuthSetup = false
      }
      return SignInFragmentArgs(__isAfterAuthSetup)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SignInFragmentArgs {
      val __isAfterAuthSetup : Boolean?
      if (savedStateHandle.contains("isAfterAuthSetup")) {
        __isAfterAuthSetup = savedStateHandle["isAfterAuthSetup"]
        // Unlike the Bundle path, a key that is present but maps to null is rejected. A handle
        // holding isAfterAuthSetup=null throws, while a handle without the key yields false.
        if (__isAfterAuthSetup == null) {
          throw IllegalArgumentException("Argument \"isAfterAuthSetup\" of type boolean does not support null values")
        }
      } else {
        __isAfterAuthSetup = false
      }
      return SignInFragmentArgs(__isAfterAuthSetup)
    }
  }
}
