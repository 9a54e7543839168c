/*
 * Runs a remote-control session for one device and reports its progress to the UI. A StartTakeover
 * action stores the device and asks rcLib to start a takeover, with this class registered as the
 * callback. rcLib answers through onToken, which fetches WebRTC settings, builds ConnOptions and
 * opens a new Client connection. The Client then reports back through onConnectionState, and rcLib
 * reports back through onError and onRemoteConnectionChanged. Progress goes out through the
 * viewState flow and several one-shot LiveData events.
 */
package com.norvalia.crc.presentation.remote

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alvinix.rclib.ConnectionError
import com.alvinix.rclib.IRcLibCallback
import com.alvinix.rclib.JniRcLib
import com.norvalia.crc.entity.server.devices.Device
import com.norvalia.crc.entity.server.webrtc.WebRTCSettingsRequest
import com.norvalia.crc.extensions.Event
import com.norvalia.crc.extensions.getRandomString
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.model.interactor.devices.DevicesInteractor
import com.norvalia.crc.presentation.global.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import org.chromium.chromoting.jni.Client
import org.chromium.chromoting.jni.ConnectionListener
import timber.log.Timber

/**
 * Serves as both the rcLib callback and the Client connection listener, so both native layers call
 * back into this one instance.
 */
class RemoteViewModel(
    private val devicesInteractor: DevicesInteractor,
    val rcLib: JniRcLib,
    private val preferencesManager: PreferencesManager,
) : BaseViewModel(), IRcLibCallback, ConnectionListener {
    
    /**
     * Once this is non-null, later StartTakeover actions are ignored. Reconnect reuses the stored
     * device.
     */
    private var device: Device? = null
    private var mClient: Client? = null
    /**
     * Only assigned, to true, when the listener reports CONNECTED.
     */
    private var mClientConnected: Boolean = false
    
    /**
     * No replay buffer is given, so a state emitted while nothing is collecting is lost and does
     * not reach a later collector.
     */
    private val _viewState = MutableSharedFlow<RemoteViewState>()
    val viewState: SharedFlow<RemoteViewState> = _viewState.asSharedFlow()
    
    private val _navigationGoBack = MutableLiveData<Event<Unit>>()
    fun navigationGoBack(): LiveData<Event<Unit>> = _navigationGoBack
    
    private val _connOpsReadyLiveData = MutableLiveData<Event<Unit>>()
    fun connOpsReady(): LiveData<Event<Unit>> = _connOpsReadyLiveData
    
    private val _onErrorLiveData = MutableLiveData<Event<ConnectionError>>()
    fun onError(): LiveData<Event<ConnectionError>> = _onErrorLiveData
    
    /**
     * Carries the Client's error code, or -1 when the FAILED state arrives without an error.
     */
    private val _onRemoteErrorLiveData = MutableLiveData<Event<Int>>()
    fun onRemoteError(): LiveData<Event<Int>> = _onRemoteErrorLiveData
    
    private val _onTakeoverStartLiveData = MutableLiveData<Event<Unit>>()
    fun onTakeoverStart(): LiveData<Event<Unit>> = _onTakeoverStartLiveData
    
    
    
    fun processAction(action: RemoteViewAction) {
        when (action) {
            RemoteViewAction.BackPressed -> {
            }
            
            is RemoteViewAction.StartTakeover -> {
                startTakeover(action.device)
            }
        }
    }
    
    /**
     * The stored device is kept, so reconnect can start a new takeover after this.
     */
    fun disconnect() {
        Timber.i("Disconnect. Client: " + mClient)
        mClient?.disconnectFromHost()
        viewModelScope.launch { 
            rcLib.stopTakeover()
        }
    }
    
    /**
     * Passes forceStart so the already-stored device does not block a restart. With no device
     * stored, it reports INCOMPATIBLE_PROTOCOL through viewState instead.
     */
    fun reconnect() {
        Timber.i("Reconnect")
        device?.let { 
            startTakeover(device = it, forceStart = true)
        } ?: run { 
            Timber.e("Reconnect error")
            viewModelScope.launch { 
                _viewState.emit(RemoteViewState.Error(ConnectionError.INCOMPATIBLE_PROTOCOL))
            }
        }
    }
    
    /**
     * Without forceStart, only the first call with no stored device proceeds. Every later call
     * returns before emitting anything.
     */
    private fun startTakeover(device: Device?, forceStart: Boolean = false) {
        if (this.device != null && !forceStart) {
            return
        }
        
        viewModelScope.launch {
            _viewState.emit(RemoteViewState.TakeoverStarted)
        }
        Timber.i("Start takeover")
        this.device = device
        
        val userLogin = preferencesManager.getUserLogin()
        
        // OS type 3 is Windows, 4 is macOS
        val osName = when (device?.osType) {
            3 -> "windows"
            4 -> "osx-client"
            else -> "unsupported"
        }
        // A null device or login is inserted as the text null. For example, login a@b with osType
        // 3 gives a@b/windows.
        val jid = "${device?.xmppLogin}/$osName"
        // Calling toString on a null token yields the string null, not an empty string.
        val mdmToken = device?.mdmToken.toString()
        
        // The callback must be set before starting, so that onToken and the error callbacks reach
        // this instance.
        rcLib.callback = this
        rcLib.startTakeover(userLogin, jid, mdmToken, "{}")
    }
    
    private suspend fun prepareConnOptions(token: String): ConnOptions? {
        Timber.i("Prepare connection options")
        // Returns null when no device is stored, and onToken then skips the connection entirely.
        val device = device ?: return null
        
        val webRtcSettings = getWebRTCSettings(device.mdmToken)
        
        // With a login of a@b, the client id becomes ccviewer-a@b/remoting- followed by 12 random
        // characters.
        val random = getRandomString(12)
        val clientId = "ccviewer-${this.device?.xmppLogin}/remoting-$random"
        return ConnOptions("xmpp." + preferencesManager.apiUrlByRegion, 0,
            false, false, clientId, token, null,
            "${this.device?.xmppLogin}/crd-remoting", webRtcSettings)
    }
    
    /**
     * Only the first response entry is used. An empty token, an empty response, or empty
     * iceServers all throw NotFoundException, which onToken reports as HOST_CONFIGURATION_ERROR.
     */
    private suspend fun getWebRTCSettings(mdmToken: String?): String {
        Timber.i("Get WebRTC settings")
        if (mdmToken.isNullOrEmpty()) {
            Timber.e("Get WebRTC settings: Device not found 1")
            throw Resources.NotFoundException("Device not found")
        }
        
        // Sends a request for exactly one token and reads only the first entry of the response.
        val response = devicesInteractor.getWebRTCSettings(WebRTCSettingsRequest(listOf(mdmToken)))
        if (response.isNotEmpty()) {
            val iceServers = response[0].iceServers
            if (!iceServers.isNullOrEmpty()) {
                return iceServers
            }
            Timber.e("Get WebRTC settings: Device not found 2")
            throw Resources.NotFoundException("Device not found")
        } else {
            Timber.e("Get WebRTC settings: Device not found 3")
            throw Resources.NotFoundException("Device not found")
        }
    }

    //-------------- IRcLibCallback callbacks ---------------------------
    override fun onToken(token: String) {
        Timber.i("onToken")
        viewModelScope.launch {
            try {
                prepareConnOptions(token)?.let {
                    connectToHost(it)
                }
            } catch (e: Resources.NotFoundException) {
                onError(ConnectionError.HOST_CONFIGURATION_ERROR)
            }
        }
    }
    
    //-------------- Client callbacks -----------------------------------
    private fun connectToHost(connOptions: ConnOptions) {
        Timber.i("Connect to host")
        Client.getInstance()?.let {
            it.destroy()
        }
        
        mClient = Client()
        Timber.d("Create client: $mClient")
        mClient?.connectToHost(connOptions.serverHost,
            connOptions.serverPort,
            connOptions.serverUseTls,
            "XMPP_PASSWORD_PLACEHOLDER",
            connOptions.authMechanism,
            connOptions.localJid,
            connOptions.hostJid,
            connOptions.authToken,
            connOptions.iceServersParsed,
            connOptions.useWebrtc,
            this)
        
        viewModelScope.launch {
        }
    }
    
    /**
     * INITIALIZING emits ClientReady, CONNECTED fires connOpsReady, FAILED destroys the client and
     * posts the error code, and CLOSED emits Closed. Other states only log.
     */
    override fun onConnectionState(state: ConnectionListener.State?, error: ConnectionListener.Error?) {
        Timber.i("onConnectionState: $state, error: ${error?.message()}")
        when (state) {
            null -> {
                println()
            }
            ConnectionListener.State.INITIALIZING -> {
                viewModelScope.launch {
                    _viewState.emit(RemoteViewState.ClientReady)
                }
            }
            ConnectionListener.State.CONNECTING -> {
                println()
            }
            ConnectionListener.State.AUTHENTICATED -> {
                println()
            }
            ConnectionListener.State.CONNECTED -> {
                mClientConnected = true
                // postValue is used instead of setValue so the event can be posted from whichever
                // thread delivers the callback.
                _connOpsReadyLiveData.postValue(Event(Unit))
            }
            ConnectionListener.State.FAILED -> {
                mClient?.destroy()
                _onRemoteErrorLiveData.postValue(Event(error?.message() ?: -1))
            }
            ConnectionListener.State.CLOSED -> {
                // Only closes with an error other than OK are logged as errors. Closed is emitted
                // in both cases.
                if (error != ConnectionListener.Error.OK) {
                    Timber.e("onConnectionState CLOSED, error: ${error?.message()}")
                }
                viewModelScope.launch { 
                    _viewState.emit(RemoteViewState.Closed)
                }
            }
        }
    }
    
    /**
     * Reports the error twice, as a one-shot LiveData event and as an Error view state, so
     * observers of either channel receive it.
     */
    override fun onError(error: ConnectionError) {
        Timber.e("onError: $error")
        _onErrorLiveData.postValue(Event(error))
        viewModelScope.launch { 
            _viewState.emit(RemoteViewState.Error(error))
        }
    }
    
    /**
     * Any state other than the two listed is only logged.
     */
    override fun onRemoteConnectionChanged(state: Int) {
        Timber.i("onRemoteConnectionChanged --> state: $state")
        viewModelScope.launch {
            // 2: waiting for the remote user's approval, 6: connection closed
            when (state) {
                2 -> {
                    _viewState.emit(RemoteViewState.WaitingApproval)
                }
                6 -> {
                    _viewState.emit(RemoteViewState.Closed)
                }
            }
        }
    }
}
