/*
 * Closed set of update-auth requests: load current settings, confirm a PIN, save a new PIN, or
 * save the biometric flag.
 */
package com.norvalia.crc.presentation.settings.auth

sealed class UpdateAuthAction {
    object LoadCurrentAuthSettings: UpdateAuthAction()
    data class ConfirmAuthPassword(val pin: String): UpdateAuthAction()
    data class SaveNewPin(val pin: String): UpdateAuthAction()
    data class SaveEnableBiometric(val isBioEnabled: Boolean): UpdateAuthAction()
}
