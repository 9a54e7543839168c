/*
 * Walks passcode settings end to end from a stored session. It opens Settings from the device
 * list's toolbar menu and sets a passcode after one mismatched confirmation. It then changes the
 * passcode after one wrong current entry, and finally checks that a fresh launch asks for it and
 * accepts a biometric success. Saved state is checked by reading the AuthSettings kept in Hawk
 * under "current_auth_settings".
 */
package com.norvalia.crc.auth

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.norvalia.crc.R
import com.norvalia.crc.Screen
import com.norvalia.crc.presentation.devices.DeviceListFragment
import com.norvalia.crc.presentation.launch.pin.PinAuthFragment
import com.norvalia.crc.presentation.settings.SettingsFragment
import com.norvalia.crc.presentation.settings.auth.AuthSettings
import com.norvalia.crc.presentation.settings.auth.UpdateAuthFragment
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(RobolectricTestRunner::class)
class PasscodeSettingsTest {

    private fun openUpdatePasscode(): View {
        // Screen.current is the activity last passed to Screen.fragment, so a waitFor or launch
        // must come before this helper.
        val activity = Screen.current!!
        Screen.waitFor<SettingsFragment>(activity).requireView().findViewById<View>(R.id.updatePasscode).performClick()
        return Screen.waitFor<UpdateAuthFragment>(activity).requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.pin(pin: String) = typePin(findViewById(R.id.passcode_view), pin)

    @Test
    fun passcodeIsSetConfirmedCheckedAndHonouredByTheNextLaunch() {
        storeSession()
        val list = Screen.waitFor<DeviceListFragment>(Screen.launch()).requireView()
        list.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menuSettings, 0)
        var screen = openUpdatePasscode()
        assertEquals("Set a passcode", screen.text(R.id.title1))
        screen.pin("1234")
        screen.pin("5678")
        // After 1234 then 5678 the screen shows the mismatch error and goes back to its first
        // title, so the next two entries start a fresh set-and-confirm pair.
        assertEquals("The passcodes do not match. Please try again.", screen.text(R.id.error))
        assertEquals("Set a passcode", screen.text(R.id.title1))
        screen.pin("1234")
        screen.pin("1234")
        Screen.waitUntil { screen.findViewById<View>(R.id.biometricBlock).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.continueWithoutBiometricButton).performClick()
        assertEquals(AuthSettings(false, "1234"), Hawk.get<AuthSettings>("current_auth_settings"))

        screen = openUpdatePasscode()
        assertEquals("Enter your current passcode", screen.text(R.id.title2))
        screen.pin("0000")
        Screen.waitUntil { screen.text(R.id.error) == "Incorrect passcode" }
        screen.pin("1234")
        Screen.waitUntil { screen.text(R.id.title1) == "Set a passcode" }
        screen.pin("4321")
        screen.pin("4321")
        Screen.waitUntil { screen.findViewById<View>(R.id.biometricBlock).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.enableBiometricButton).performClick()
        // The prompt shows up through the looper, so the test waits for Robolectric's
        // BiometricPrompt shadow before reporting success. The saved settings then hold the
        // biometric flag as true with 4321.
        Screen.waitUntil { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        Screen.waitFor<SettingsFragment>(Screen.current!!)
        assertEquals(AuthSettings(true, "4321"), Hawk.get<AuthSettings>("current_auth_settings"))

        val next = Screen.launch()
        Screen.waitFor<PinAuthFragment>(next)
        Screen.waitUntil { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        Screen.waitFor<DeviceListFragment>(next)
    }
}
