/*
 * Keeps the current authentication settings in memory, loads and saves them through Hawk, and
 * reports each outcome as an Event on its own LiveData. The screen sends UpdateAuthAction values
 * to processAction, which routes each one to a single private handler. LoadCurrentAuthSettings
 * should come first: until it runs, PIN checks and saves start from a fresh AuthSettings() rather
 * than the stored one.
 */
package com.norvalia.crc.presentation.settings.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvalia.crc.Constants
import com.norvalia.crc.extensions.Event
import com.norvalia.crc.presentation.global.BaseViewModel
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class UpdateAuthViewModel():BaseViewModel(){

    private val _viewState = MutableSharedFlow<UpdateAuthViewState>()
    val viewState: SharedFlow<UpdateAuthViewState> = _viewState.asSharedFlow()

    /**
     * Starts as a fresh AuthSettings(). Only loadCurrentAuthSettings and saveNewPin replace it;
     * the biometric and PIN-check handlers just read it.
     */
    private var currentAuthSettings = AuthSettings()

    private val _currentAuthSettingsLiveData = MutableLiveData<Event<AuthSettings>>()
    fun onCurrentAuthSettings(): LiveData<Event<AuthSettings>> = _currentAuthSettingsLiveData

    private val _authLiveData = MutableLiveData<Event<Boolean>>()
    fun onAuthSuccess(): LiveData<Event<Boolean>> = _authLiveData

    private val _newPinSavedLiveData =  MutableLiveData<Event<Boolean>>()
    fun onNewPinSaved(): LiveData<Event<Boolean>> = _newPinSavedLiveData

    private val _biometricSavedLiveData =  MutableLiveData<Event<Boolean>>()
    fun onBiometricSaved(): LiveData<Event<Boolean>> = _biometricSavedLiveData

    fun processAction(action: UpdateAuthAction){
        when(action){
            is UpdateAuthAction.LoadCurrentAuthSettings ->
                loadCurrentAuthSettings()
            is UpdateAuthAction.ConfirmAuthPassword ->
                confirmAuthPassword(action.pin)
            is UpdateAuthAction.SaveNewPin ->
                saveNewPin(action.pin)
            is UpdateAuthAction.SaveEnableBiometric ->
                saveEnableBiometric(action.isBioEnabled)
        }
    }

    private fun saveEnableBiometric(isBiometricEnabled: Boolean) {
        val updatedSettings = currentAuthSettings.copy(isBiometricEnabled = isBiometricEnabled)
        // Hawk.put returns whether the write succeeded, and that boolean, not the chosen flag, is
        // what observers receive.
        val result = Hawk.put(Constants.Hawk.CURRENT_AUTH_SETTINGS,updatedSettings)
        _biometricSavedLiveData.postValue(Event(result))
    }

    private fun saveNewPin(newPin:String) {
        // The in-memory copy is updated before the write, so it holds the new PIN whatever the put
        // returns.
        currentAuthSettings = currentAuthSettings.copy(pin = newPin)
        val result = Hawk.put(Constants.Hawk.CURRENT_AUTH_SETTINGS,currentAuthSettings)

        _newPinSavedLiveData.postValue(Event(result))
    }

    private fun loadCurrentAuthSettings() {
        // Falls back to a fresh AuthSettings() when nothing is stored under the key.
        currentAuthSettings = Hawk.get(Constants.Hawk.CURRENT_AUTH_SETTINGS, AuthSettings())!!
        _currentAuthSettingsLiveData.postValue(Event(currentAuthSettings))
    }

    fun confirmAuthPassword(pass:String){
        // Posts true only on an exact string match with the held PIN, so "1234" against "1234"
        // passes and "1234" against "01234" fails.
        _authLiveData.postValue(Event(pass == currentAuthSettings.pin))
    }
}
