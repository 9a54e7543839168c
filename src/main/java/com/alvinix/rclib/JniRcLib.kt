/*
 * Connects the app to a native remote-control library through JNI. init() loads the native
 * libraries named in resources, starts a native session under a random id and, if that succeeds,
 * logs into XMPP using settings from PreferencesManager. The XmppCallbacks and ConnectionCallbacks
 * overrides receive raw ints, turn them into enums by array index, and pass the results to
 * callback, statusCallback and PresenceNotifier. Device presence is also kept in a list in the
 * companion object, which every instance shares.
 */
package com.alvinix.rclib

import android.content.Context

import com.norvalia.crc.R
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.model.system.notifier.presence.PresenceEvent
import com.norvalia.crc.model.system.notifier.presence.PresenceNotifier

import java.util.UUID

import timber.log.Timber

class JniRcLib(
        private val context: Context,
        private val preferencesManager: PreferencesManager,
        private val presenceNotifier: PresenceNotifier
) : XmppCallbacks, IRCListener, ConnectionCallbacks {

    /**
     * Receives errors, tokens and remote state changes; while it is null those events are only
     * logged.
     */
    var callback: IRcLibCallback? = null
    var statusCallback: IStatusCallback? = null

    /**
     * Set after the first loading pass even if a library failed, so later init() calls do not try
     * to load again.
     */
    private var isLoaded: Boolean = false

    private fun loadLibs() {
        Timber.i("loadLibs")

        if (!isLoaded) {

            // Loads the libraries named in both resource arrays before the wrapper library.
            loadLibs(R.array.bundled_in_assets)
            loadLibs(R.array.qt_libs)

            loadLib("rclibwrapper")
        }
        isLoaded = true
    }

    private fun loadLibs(arrayResourceId: Int) {

        Timber.i("loadLibs -> arrayResourceId: $arrayResourceId")

        val libs = context.resources.getStringArray(arrayResourceId)

        for (lib in libs) {
            loadLib(lib)
        }
    }

    private fun loadLib(input: String) {

        Timber.i("loadLibs -> lib: $input")

        var lib = input

        // Reduce an entry like "libname.so:extra" to the bare name System.loadLibrary expects
        if (lib.indexOf(':') > -1) lib = lib.substring(0, lib.indexOf(':'))

        // Strips a leading "lib" only, so "libfoo.so" becomes "foo.so" and then "foo".
        if (lib.indexOf("lib") == 0) lib = lib.substring(3)

        if (lib.endsWith(".so")) lib = lib.substring(0, lib.length - 3)

        Timber.i("loading $lib")

        // A failure is caught and logged, so the remaining libraries are still attempted.
        try {
            System.loadLibrary(lib)
        } catch (t: Throwable) {
            Timber.i("failed to load $lib $t")
            t.printStackTrace()
        }

        Timber.i("Successfully loaded $lib")
    }

    fun init(): Boolean {

        Timber.i("init()")
        loadLibs()

        // A new UUID is made on each call and passed as the single argument of Initialize.
        val sessionId = UUID.randomUUID().toString()

        // XMPP login only happens when Initialize returns 1, and init() returns whether it did.
        val initialized = Initialize(sessionId) == 1
        if (initialized) {

            // Blocks the calling thread for one second before logging into XMPP.
            Thread.sleep(1000)

            xmppLogin()
        }
        return initialized
    }

    fun shutdown() {
        Timber.i("shutdown()")
    }

    fun xmppLogin() {

        val xmppResource = preferencesManager.getXmppResource()

        val apiUrlByRegion = preferencesManager.getApiUrlByRegion()

        val domain = preferencesManager.getDomain()
                .replace("https://", "")
                .replace("."+apiUrlByRegion, "")

        val hostname = "xmpp.$apiUrlByRegion"

        // The region URL goes in the domain field and the trimmed company name in the company
        // field; the port keeps its default of 443.
        val rcAuth = RcAuth(
                domain = apiUrlByRegion,
                company = domain,
                hostname = hostname,
                password = "XMPP_PASSWORD_PLACEHOLDER",
                resource = xmppResource
        )

        Timber.i("xmppLogin(). RcAuth: $rcAuth")

        connectXmpp(rcAuth)
    }

    private fun connectXmpp(rcAuth: RcAuth) {

        Timber.i("connectXmpp: $rcAuth: ")

        // Passes this instance so the native side has an object whose callback overrides it can
        // invoke.
        ConnectXmpp(
          this,rcAuth.domain, rcAuth.company, rcAuth.hostname, rcAuth.port, rcAuth.password, rcAuth.resource

        )

    }

    fun xmppLogout() {
        Timber.i("xmppLogout")
        DisconnectXmpp()
    }

    /**
     * The state is used as an index into XmppStatus.values(), whose values 0 to 2 match their
     * positions; any other state throws.
     */
    override fun onXmppStateChanged(state: Int, error: Int) {
        Timber.i("onXmppStateChanged: state=$state error=$error")
        onXmppStatusChanged(
                status = XmppStatus.values()[state],
                error = error.toString()
        )
    }

    override fun onXmppPresenceChanged(state: Int, deviceId: String) {
        Timber.i("onXmppPresenceChanged: state=$state  deviceId=$deviceId")
        // The state is an array position, not a value: 0 selects XMPP_DEVICE_OFFLINE (value 2) and
        // 1 selects XMPP_DEVICE_ONLINE (value 1).
        onXmppDeviceStatusChanged(
                status = XmppDeviceStatus.values()[state],
                deviceId = deviceId
        )
    }

    fun startTakeover(user: String, hostJid: String, hostId: String, payload: String) {
        Timber.i("startTakeover: user=$user  hostJid=$hostJid hostId=$hostId payload=$payload")
        StartRemoteTakeover(user, hostJid, hostId, payload)
    }

    fun stopTakeover() {
        StopRemoteTakeover()
    }

    override fun onXmppStatusChanged(status: XmppStatus, error: String) {
        Timber.i("onXmppStatusChanged ---> status: ${status.name}, error: $error")
    }

    override fun onXmppDeviceStatusChanged(status: XmppDeviceStatus, deviceId: String) {

        // A repeated online event does not add the id again, so one offline event removes it.
        if (status.value == 1) {
            if (deviceId !in onlineDevices) onlineDevices.add(deviceId)
        } else {
            onlineDevices.remove(deviceId)
        }

        // Each event, online or offline, is posted to the notifier and then to statusCallback with
        // the raw value.
        presenceNotifier.post(PresenceEvent(deviceId, status))

        statusCallback?.onStatusChange(deviceId, status.value)

        Timber.i("onXmppDeviceStatusChanged ---> status: ${status.name}, deviceId: " +
                "$deviceId, callback: ${statusCallback}")
    }

    override fun onConnectionStatusChanged(status: ConnectionStatus, error: ConnectionError) {
        Timber.i("onConnectionStatusChanged ---> status: ${status.name}, error: $error")
        // Only non-OK errors reach the client; the status itself is only logged.
        if (error != ConnectionError.OK) {
            callback?.onError(error)
        }
    }

    override fun onConnectionReady(ready: Boolean, token: String?) {
        Timber.i("onConnectionStatusChanged ---> ready: $ready, token: ${if (token.isNullOrEmpty()) "<empty>" else "***"}")
    }



    override fun onRemoteConnectionChanged(state: Int, error: Int) {

        Timber.i("onRemoteConnectionChanged ---> state: $state, error: $error")

        // Error and state are reported exclusively: error 0 forwards the state, while error 4
        // sends AUTHENTICATION_FAILED and drops the state.
        if (error != ConnectionError.OK.ordinal) {
            val connectionError = ConnectionError.values()[error]
            callback?.onError(connectionError)
        } else {
            callback?.onRemoteConnectionChanged(state)
        }

    }

    override fun onRemoteConnectionReady(ready: Boolean, token: String?) {

        Timber.i("onRemoteConnectionChanged ---> ready: $ready, token: ${if (token.isNullOrEmpty()) "<empty>" else "***"}")

        // A null or empty token is reported as HOST_CONFIGURATION_ERROR; in the else branch the
        // token is known to be non-null.
        if (token.isNullOrEmpty()) {
            callback?.onError(ConnectionError.HOST_CONFIGURATION_ERROR)
        } else {
            callback?.onToken(token)
        }
    }

    /**
     * These are resolved from the loaded native libraries, so calling one before loadLibs throws
     * UnsatisfiedLinkError.
     */
    private external fun Initialize(json_conf: String): Int

    private external fun StartRemoteTakeover(user: String, hostJid: String, hostId: String, payload: String)

    private external fun StopRemoteTakeover()

    private external fun ConnectXmpp(cb:JniRcLib, domain: String, company: String, hostname: String, port: Int, password: String, resource: String)

    private external fun DisconnectXmpp()

    enum class XmppStatus(val value: Int) {
        XMPP_DISCONNECTED(0),
        XMPP_CONNECTING(1),
        XMPP_CONNECTED(2)
    }

    /**
     * Declaration order differs from value order; onXmppPresenceChanged relies on the order.
     */
    enum class XmppDeviceStatus(val value: Int) {
        XMPP_DEVICE_OFFLINE(2),
        XMPP_DEVICE_ONLINE(1)
    }

    companion object {
        /**
         * One list for the whole process, holding each online device id at most once.
         */
        private val onlineDevices = mutableListOf<String>()
        /**
         * Returns the live list itself, so callers see later changes.
         */
        fun getOnline(): List<String> = onlineDevices
        /**
         * The JvmName keeps this getter from clashing with getOnline() on the JVM.
         */
        val online: List<String> @JvmName("online") get() = onlineDevices
    }
}
