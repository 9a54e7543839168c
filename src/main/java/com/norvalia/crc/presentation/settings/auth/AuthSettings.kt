/*
 * Authentication settings; by default biometrics are off and pin is null.
 */
package com.norvalia.crc.presentation.settings.auth

data class AuthSettings(
    val isBiometricEnabled: Boolean = false,
    val pin: String? = null,
)
