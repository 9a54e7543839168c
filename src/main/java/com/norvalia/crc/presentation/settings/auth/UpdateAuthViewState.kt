/*
 * Lists the steps of the PIN screen that ViewDelegate switches between.
 */
package com.norvalia.crc.presentation.settings.auth

sealed class UpdateAuthViewState{
    object RequestBiometric : UpdateAuthViewState()
    object RequestPassword : UpdateAuthViewState()
    object SetNewPassword : UpdateAuthViewState()
    object ConfirmNewPassword : UpdateAuthViewState()
}
