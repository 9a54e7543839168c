package com.norvalia.crc.biometric

import androidx.biometric.BiometricPrompt
import timber.log.Timber

/**
 * Base of the app's biometric prompt callbacks: logs each outcome. Subclasses override the
 * outcomes they handle and call super to keep the log.
 */
open class BiometricPromptCallback : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        Timber.i("Biometric authentication error $errorCode: $errString")
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        Timber.i("Biometric authentication succeeded")
    }

    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
        Timber.i("Biometric authentication failed")
    }
}
