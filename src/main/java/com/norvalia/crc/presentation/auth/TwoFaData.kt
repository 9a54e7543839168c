/*
 * Holds two-factor sign-in state that can be passed in a Parcel, and builds either of two request
 * bodies from it. Both builders read the current code and type, which stay mutable so they can be
 * set before a request is built.
 */
package com.norvalia.crc.presentation.auth

import android.os.Parcelable
import com.norvalia.crc.entity.auth.EmTwoFaRequest
import com.norvalia.crc.entity.auth.NorvaliaTwoFaRequest
import kotlinx.parcelize.Parcelize

@Parcelize
data class TwoFaData(
    val signInMode: SignInMode,
    val backupIndex: Int = 0,
    var type: Type = Type.AUTHENTICATOR,
    val otpKey: String = "",
    var code: String? = "",
    val authData: AuthData? = null
) : Parcelable {

    /**
     * The type string is the enum name in lowercase, so BACKUP gives "backup".
     */
    fun getNorvaliaTwoFaRequest() = NorvaliaTwoFaRequest(
        code,
        otpKey,
        type.name.lowercase()
    )

    fun getEmTwoFaRequest() = EmTwoFaRequest(
        code = code,
        type = when (type) {
            Type.AUTHENTICATOR -> "onetime"
            Type.BACKUP -> "backup"
            // SMS and UNKNOWN both produce an empty type string.
            Type.SMS -> ""
            Type.UNKNOWN -> ""
        }
    )

    @Parcelize
    data class AuthData(
        val login: String = "",
        val password: String,
        val rememberMe: Boolean,
        val selectedRegion: String,
        val domain: String? = "",
        val sessionId: String? = ""
    ) : Parcelable

    enum class Type {
        AUTHENTICATOR, BACKUP, SMS, UNKNOWN
    }

    enum class Method {
        EM, C1
    }
}
