/*
 * Exercises start-up routing and network handling. A stored session without a passcode goes
 * straight to the device list, and one with a passcode passes through the PIN screen. No network
 * at start keeps the no-connection splash until reload. Losing the network on the sign-in screen
 * shows a dialog that returning connectivity removes. Connectivity is driven only through
 * Robolectric's ConnectivityManager shadow.
 */
package com.norvalia.crc.auth

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.norvalia.crc.R
import com.norvalia.crc.Screen
import com.norvalia.crc.network.NoNetworkConnectionDialog
import com.norvalia.crc.presentation.auth.SignInFragment
import com.norvalia.crc.presentation.devices.DeviceListFragment
import com.norvalia.crc.presentation.launch.StartFragment
import com.norvalia.crc.presentation.launch.pin.PinAuthFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    private val connectivity = ApplicationProvider.getApplicationContext<Context>()
        .getSystemService(ConnectivityManager::class.java)

    @Test
    fun storedTokenWithoutPinOpensTheDeviceList() {
        storeSession()
        Screen.waitFor<DeviceListFragment>(Screen.launch())
    }

    @Test
    fun pinScreenRefusesAWrongPinForTwoSecondsAndOpensTheDeviceListWithTheRightOne() {
        storeSession(pin = "1234")
        val activity = Screen.launch()
        val pinView = Screen.waitFor<PinAuthFragment>(activity).requireView()
        val error = pinView.findViewById<TextView>(R.id.error)
        typePin(pinView.findViewById(R.id.passcode_view), "1111")
        // The error is read right after the fourth digit, with no looper idling, so the wrong-PIN
        // message must be set synchronously. Waiting for it to clear covers the timed refusal
        // before the right PIN is typed.
        assertEquals("Wrong passcode", error.text.toString())
        Screen.waitUntil { error.text.isEmpty() }
        typePin(pinView.findViewById(R.id.passcode_view), "1234")
        Screen.waitFor<DeviceListFragment>(activity)
    }

    @Test
    fun noInternetShowsTheNoConnectionSplashUntilReloadFindsIt() {
        shadowOf(connectivity).setDefaultNetworkActive(false)
        val activity = Screen.launch()
        val splash = Screen.waitFor<StartFragment>(activity).requireView()
        Screen.waitUntil { splash.findViewById<View>(R.id.noConnectionSplash).visibility == View.VISIBLE }
        shadowOf(connectivity).setDefaultNetworkActive(true)
        splash.findViewById<View>(R.id.reloadBtn).performClick()
        Screen.waitFor<SignInFragment>(activity)
    }

    @Test
    fun losingTheNetworkShowsTheDialogAndGettingItBackHidesIt() {
        val activity = Screen.launch()
        val signIn = Screen.waitFor<SignInFragment>(activity)
        // The callbacks receive the shadow's current default network, so the app sees that same
        // network lost and then regained. The dialog is looked up by tag in the sign-in fragment's
        // parent manager.
        val network = connectivity.activeNetwork!!
        fun dialogShown() = signIn.parentFragmentManager.findFragmentByTag(NoNetworkConnectionDialog.TAG) != null
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(network) }
        Screen.waitUntil { dialogShown() }
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
        Screen.waitUntil { !dialogShown() }
    }
}
