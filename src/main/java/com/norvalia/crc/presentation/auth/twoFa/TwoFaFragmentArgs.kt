/*
 * Carries the one required TwoFaData argument between Navigation and the fragment under the key
 * "twoFaData". Writing goes to either a Bundle or a SavedStateHandle. Parcelable is chosen when
 * TwoFaData implements it, then Serializable, and any other type throws. Reading from either
 * source fails unless the key is present and holds a non-null value.
 */
package com.norvalia.crc.presentation.auth.twoFa

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.norvalia.crc.presentation.auth.TwoFaData
import java.io.Serializable

data class TwoFaFragmentArgs(
    val twoFaData: TwoFaData
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The test is on the declared class, not the instance, so the same branch is taken for
        // every value.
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

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(TwoFaData::class.java)) {
            result.set("twoFaData", this.twoFaData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TwoFaData::class.java)) {
            result.set("twoFaData", this.twoFaData as Serializable)
        } else {
            throw UnsupportedOperationException(TwoFaData::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): TwoFaFragmentArgs {
            // Sets the loader so Parcelable or Serializable contents can resolve the app's
            // TwoFaData class when unmarshalled.
            bundle.classLoader = TwoFaFragmentArgs::class.java.classLoader
            val __twoFaData : TwoFaData?
            if (bundle.containsKey("twoFaData")) {
                if (Parcelable::class.java.isAssignableFrom(TwoFaData::class.java) ||
                        Serializable::class.java.isAssignableFrom(TwoFaData::class.java)) {
                    // The untyped deprecated get is used because TwoFaData may be stored either
                    // way, and the cast keeps null possible.
                    __twoFaData = bundle.get("twoFaData") as TwoFaData?
                } else {
                    throw UnsupportedOperationException(TwoFaData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected here, separately from a missing
                // key.
                if (__twoFaData == null) {
                    throw IllegalArgumentException("Argument \"twoFaData\" is marked as non-null but was passed a null value.")
                }
            } else {
                // There is no default value, so an absent key always throws.
                throw IllegalArgumentException("Required argument \"twoFaData\" is missing and does not have an android:defaultValue")
            }
            return TwoFaFragmentArgs(__twoFaData)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): TwoFaFragmentArgs {
            val __twoFaData : TwoFaData?
            if (savedStateHandle.contains("twoFaData")) {
                if (Parcelable::class.java.isAssignableFrom(TwoFaData::class.java) ||
                        Serializable::class.java.isAssignableFrom(TwoFaData::class.java)) {
                    __twoFaData = savedStateHandle.get<TwoFaData?>("twoFaData")
                } else {
                    throw UnsupportedOperationException(TwoFaData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__twoFaData == null) {
                    throw IllegalArgumentException("Argument \"twoFaData\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"twoFaData\" is missing and does not have an android:defaultValue")
            }
            return TwoFaFragmentArgs(__twoFaData)
        }
    }
}
