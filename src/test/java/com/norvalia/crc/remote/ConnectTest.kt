package com.norvalia.crc.remote

import android.app.Activity
import android.view.View
import com.alvinix.rclib.ConnectionError
import com.alvinix.rclib.JniRcLib
import com.norvalia.crc.R
import com.norvalia.crc.Screen
import com.norvalia.crc.entity.server.devices.Device
import com.norvalia.crc.presentation.devices.DeviceListFragment
import com.norvalia.crc.presentation.remote.RemoteFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectTest {

    @Test
    fun anOnlineDeviceIsTakenOverItsDesktopOpensAndTheSessionEndsReconnectsAndGoesBack() {
        val activity = Remote.deviceList()
        Remote.connect(activity, "ACME-ACCOUNTING-PC01")
        val desktop = Remote.nextDesktop(activity)
        assertEquals("mdm-0002", desktop.getParcelableExtra("device_data", Device::class.java)?.mdmToken)
        assertTrue(Screen.text(activity).contains("Waiting for the user of the device to approve"))

        // The desktop activity ends: the session is disconnected.
        shadowOf(activity).receiveResult(desktop, Activity.RESULT_OK, null)
        Screen.waitUntil { Screen.text(activity).contains("Disconnected: End session") }

        val remote = Screen.waitFor<RemoteFragment>(activity).requireView()
        remote.findViewById<View>(R.id.reconnect).performClick()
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
}
