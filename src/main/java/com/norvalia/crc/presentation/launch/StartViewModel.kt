/*
 * Runs the launch flow. It asks the view to check connectivity, probes the network on the IO
 * dispatcher and reports the result, then waits out a splash delay before choosing a route. With
 * no stored user token it routes to sign-in. With a token, it reads the saved auth settings from
 * Hawk and either asks for PIN or biometric auth or calls continueStart, which initialises the
 * native library and routes to the device list. Results reach the view through LiveData, each
 * wrapped in Event except the navigation id.
 */
package com.norvalia.crc.presentation.launch

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.alvinix.rclib.JniRcLib
import com.norvalia.crc.Constants
import com.norvalia.crc.R
import com.norvalia.crc.extensions.Event
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.network.DoesNetworkHaveInternet
import com.norvalia.crc.presentation.global.ActionLiveData
import com.norvalia.crc.presentation.global.BaseViewModel
import com.norvalia.crc.presentation.settings.auth.AuthSettings
import com.orhanobut.hawk.Hawk
import javax.net.SocketFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StartViewModel(
    private val preferencesManager: PreferencesManager,
    private val jniRcLib: JniRcLib
) : BaseViewModel() {

    /**
     * Makes start run its flow once per ViewModel instance; later calls return without effect.
     */
    private var isStarted = false

    //<editor-fold desc="LiveData">
    private val _navigationAction: MutableLiveData<Int> = ActionLiveData()
    val navigationAction: LiveData<Int>
        get() = _navigationAction

    private val _runAuthFlowLiveData: MutableLiveData<Event<Unit>> = MutableLiveData()
    fun onAuthFlow(): LiveData<Event<Unit>> = _runAuthFlowLiveData

    private val _onCheckConnectionRequestLiveData: MutableLiveData<Event<Unit>> = MutableLiveData()
    fun checkConnectionRequest(): LiveData<Event<Unit>> = _onCheckConnectionRequestLiveData

    internal val _onConnectionResultLiveData: MutableLiveData<Event<Boolean>> = MutableLiveData()
    fun onConnectionResult(): LiveData<Event<Boolean>> = _onConnectionResultLiveData

    private val _onAuthPinLiveData: MutableLiveData<Event<Boolean>> = MutableLiveData()
    fun onAuthPin(): LiveData<Event<Boolean>> = _onAuthPinLiveData

    //</editor-fold>

    //<editor-fold desc="Lifecycle">

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun requestCheckConnection() {
        _onCheckConnectionRequestLiveData.postValue(Event(Unit))
    }

    fun doCheckConnection(socketFactory: SocketFactory) {
        viewModelScope.launch(Dispatchers.IO) {
            val isConnected = DoesNetworkHaveInternet.execute(socketFactory)
            // postValue is used because the result is produced on an IO thread.
            _onConnectionResultLiveData.postValue(Event(isConnected))
        }
    }

    //</editor-fold>

    fun start() {
        if (!isStarted) {
            isStarted = true
            viewModelScope.launch {
                withContext(Dispatchers.Default) {
                    // Blocks a Default thread for 1300 ms rather than the main thread. The code
                    // after it resumes on viewModelScope's main dispatcher, so setting .value
                    // below is allowed.
                    Thread.sleep(SPLASH_DURATION)
                }
                // Clearing happens before the token is read, so the token check sees the
                // preferences as they are after deletion.
                if (!preferencesManager.rememberMe) {
                    preferencesManager.delete()
                }
                if (preferencesManager.userToken.isNullOrEmpty()) {
                    _navigationAction.value = R.id.actionStartFragmentToSignInFragment
                } else {
                    var auth: AuthSettings? = Hawk.get(Constants.Hawk.CURRENT_AUTH_SETTINGS)
                    if (auth == null) {
                        continueStart()
                    } else {
                        // Reduces to biometrics enabled or a non-empty PIN. For example,
                        // biometrics off with pin "1234" asks for the PIN, while biometrics off
                        // with an empty or null pin goes straight on.
                        if (auth.isBiometricEnabled ||
                            (!auth.isBiometricEnabled && !auth.pin.isNullOrEmpty())) {
                            _onAuthPinLiveData.postValue(Event(true))
                        } else {
                            continueStart()
                        }
                    }
                }
            }
        }
    }

    // continue start
    fun continueStart() {
        viewModelScope.launch {
            jniRcLib.init()
        }
        // Native init is launched but not awaited, so navigation is set right away.
        _navigationAction.value = R.id.actionStartFragmentToDeviceListFragment
    }

    companion object {
        private const val SPLASH_DURATION = 1300L
    }
}
