/*
 * Robolectric tests follow a remote session from the device list. They cover connecting, the
 * started desktop intent, ending and reconnecting, a takeover the library refuses, a settings
 * fetch that fails, and a failure reported from another thread. Remote.deviceList opens a
 * signed-in list, Remote.connect taps a device's connect button and Remote.nextDesktop returns the
 * desktop intent that was started. The RemoteFragment's state texts are read through Screen.text,
 * and host events are simulated by calling the callbacks of the JniRcLib instance from Kodein.
 */
package com.norvalia.crc.remote

import android.app.Activity
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alvinix.rclib.ConnectionError
import com.alvinix.rclib.JniRcLib
import com.norvalia.crc.R
import com.norvalia.crc.Screen
import com.norvalia.crc.entity.server.devices.Device
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.presentation.devices.DeviceListFragment
import com.norvalia.crc.presentation.remote.RemoteFragment
import com.norvalia.crc.presentation.remote.RemoteViewModel
import org.chromium.chromoting.jni.ConnectionListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ConnectTest {

    @Test
    fun anOnlineDeviceIsTakenOverItsDesktopOpensAndTheSessionEndsReconnectsAndGoesBack() {
        val activity = Remote.deviceList()
        Remote.connect(activity, "ACME-ACCOUNTING-PC01")
        val desktop = Remote.nextDesktop(activity)
        // The intent carries the chosen Device as the Parcelable extra "device_data"; this row's
        // token is mdm-0002.
        assertEquals("mdm-0002", desktop.getParcelableExtra("device_data", Device::class.java)?.mdmToken)
        assertTrue(Screen.text(activity).contains("Waiting for the user of the device to approve"))

        // The desktop activity ends: the session is disconnected.
        shadowOf(activity).receiveResult(desktop, Activity.RESULT_OK, null)
        Screen.waitUntil { Screen.text(activity).contains("Disconnected: End session") }

        val remote = Screen.waitFor<RemoteFragment>(activity).requireView()
        remote.findViewById<View>(R.id.reconnect).performClick()
        // Reconnect starts a new desktop for the same device token.
        assertEquals("mdm-0002", Remote.nextDesktop(activity).getParcelableExtra("device_data", Device::class.java)?.mdmToken)
        remote.findViewById<View>(R.id.btn_disconnect).performClick()
        Screen.waitUntil { Screen.text(activity).contains("Disconnected: End session") }
        remote.findViewById<View>(R.id.back_to_main).performClick()
        Screen.waitFor<DeviceListFragment>(activity)
    }

    @Test
    fun aTakeoverTheLibraryRefusesShowsTheErrorAndARejectionItsOwnImage() {
        val activity = Remote.deviceList()
        val rcLib = Remote.app.kodein.direct.instance<JniRcLib>()
        // The library reports an offline device online, then refuses its takeover as offline.
        rcLib.onXmppPresenceChanged(JniRcLib.XmppDeviceStatus.XMPP_DEVICE_ONLINE.ordinal, "mdm-0003")
        try {
            Remote.connect(activity, "ACME-FRONT-DESK-MAC01")
            Screen.waitUntil { Screen.text(activity).contains("Disconnected: Peer if offline") }
            val remote = Screen.waitFor<RemoteFragment>(activity).requireView()
            assertEquals(View.VISIBLE, remote.findViewById<View>(R.id.connError).visibility)
            assertEquals(View.VISIBLE, remote.findViewById<View>(R.id.errorButtonsBlock).visibility)
            // No desktop activity is started for the refused takeover.
            assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult())

            // The device's user declines: the session closes with a rejection.
            rcLib.onRemoteConnectionChanged(6, ConnectionError.SESSION_REJECTED.ordinal)
            Screen.waitUntil { Screen.text(activity).contains("The user of the device declined the connection") }
            assertEquals(View.VISIBLE, remote.findViewById<View>(R.id.abortedByUser).visibility)
            assertEquals(View.GONE, remote.findViewById<View>(R.id.connError).visibility)
        } finally {
            rcLib.onXmppPresenceChanged(JniRcLib.XmppDeviceStatus.XMPP_DEVICE_OFFLINE.ordinal, "mdm-0003")
        }
    }

    @Test
    fun aTokenWhoseWebRtcSettingsCannotBeFetchedShowsAnError() {
        val activity = Remote.deviceList()
        // The portal cannot be reached any more when the library hands over the token.
        Remote.app.kodein.direct.instance<PreferencesManager>().saveDomain("https://127.0.0.1:9")
        Remote.connect(activity, "ACME-ACCOUNTING-PC01")
        Screen.waitUntil { Screen.text(activity).contains("Disconnected: Host configuration error") }
        // No desktop is started when the settings cannot be fetched.
        assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult())
    }

    @Test
    fun aClientFailureReportedOffTheMainThreadReachesTheConnectScreen() {
        val activity = Remote.deviceList()
        Remote.connect(activity, "ACME-ACCOUNTING-PC01")
        Remote.nextDesktop(activity)
        val fragment = Screen.waitFor<RemoteFragment>(activity)
        // The provider is scoped to the fragment and uses the app's factory, so it returns the
        // RemoteViewModel the fragment itself uses.
        val viewModel = ViewModelProvider(fragment, Remote.app.kodein.direct.instance<ViewModelProvider.Factory>())
            .get(RemoteViewModel::class.java)

        // The client reports the failure on its own thread.
        var failure: Throwable? = null
        // Calls the callback on a new thread and joins it; runCatching keeps any exception so the
        // assertion below can check that none was thrown.
        thread {
            failure = runCatching {
                viewModel.onConnectionState(ConnectionListener.State.FAILED, ConnectionListener.Error.AUTHENTICATION_FAILED)
            }.exceptionOrNull()
        }.join()
        assertEquals(null, failure)
        // The error value is read back on the test thread after the call, so this waits until it
        // has arrived.
        Screen.waitUntil { viewModel.onRemoteError().value != null }
    }
}
