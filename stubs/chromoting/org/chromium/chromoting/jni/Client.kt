// Stand-in for the remote-desktop client library, which can't be had here.
package org.chromium.chromoting.jni

import android.os.Handler
import android.os.Looper
import org.chromium.chromoting.CapabilityManager
import org.chromium.chromoting.RenderStub

/**
 * One session with a remote host. It reports its connection states to the listener on the main
 * looper, then the host's capabilities, and records the input it is sent while connected. The
 * newest client is the one getInstance returns, until it is destroyed.
 */
class Client {
    val capabilityManager = CapabilityManager()
    val renderStub = RenderStub()

    /** Every key press sent to the host: the key codes held down together, in order. */
    val sentKeys = mutableListOf<List<Int>>()
    var videoEnabled = false
        private set

    private val handler = Handler(Looper.getMainLooper())
    private var listener: ConnectionListener? = null
    private var clientCallback: IClientCallback? = null
    private var connected = false

    init {
        sInstance = this
    }

    fun setClientCallback(callback: IClientCallback) {
        clientCallback = callback
        callback.clientCreated()
    }

    fun connectToHost(serverHost: String?, serverPort: Int, serverUseTls: Boolean, password: String?,
                      authMechanism: String?, localJid: String?, hostJid: String?, authToken: String?,
                      iceServers: String?, useWebrtc: Boolean, listener: ConnectionListener) {
        this.listener = listener
        report(ConnectionListener.State.INITIALIZING, ConnectionListener.Error.OK)
        report(ConnectionListener.State.CONNECTING, ConnectionListener.Error.OK)
        if (authToken.isNullOrEmpty() || hostJid.isNullOrEmpty()) {
            report(ConnectionListener.State.FAILED, ConnectionListener.Error.AUTHENTICATION_FAILED)
            this.listener = null
            return
        }
        connected = true
        report(ConnectionListener.State.AUTHENTICATED, ConnectionListener.Error.OK)
        report(ConnectionListener.State.CONNECTED, ConnectionListener.Error.OK)
        handler.post { capabilityManager.setHostCapabilities(HOST_CAPABILITIES) }
    }

    /** Closes a session that is connected or connecting; the listener is told CLOSED once. */
    fun disconnectFromHost() {
        if (listener == null) return
        handler.removeCallbacksAndMessages(null)
        connected = false
        report(ConnectionListener.State.CLOSED, ConnectionListener.Error.OK)
        listener = null
    }

    fun destroy() {
        disconnectFromHost()
        if (sInstance === this) sInstance = null
        clientCallback?.clientDestroyed()
        clientCallback = null
    }

    fun enableVideoChannel(enable: Boolean) {
        videoEnabled = enable
    }

    fun selectScreen(screenId: Int) {
        if (connected) capabilityManager.screenIdHandler.selectScreen(screenId)
    }

    /** Presses the keys together and releases them; ignored unless connected. */
    fun sendKeys(vararg keyCodes: Int): Boolean {
        if (connected) sentKeys.add(keyCodes.toList())
        return connected
    }

    private fun report(state: ConnectionListener.State, error: ConnectionListener.Error) {
        val listener = listener ?: return
        handler.post { listener.onConnectionState(state, error) }
    }

    companion object {
        /** What every host of this stand-in reports: touch input and screen selection. */
        val HOST_CAPABILITIES = listOf("touchEvents", "screenId")

        private var sInstance: Client? = null

        @JvmStatic
        fun getInstance(): Client? = sInstance
    }
}
