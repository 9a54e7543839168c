/*
 * Robolectric tests drive the two-factor screen that follows sign-in, for both login forms and for
 * the authenticator, backup-code and SMS methods. Every test starts in openTwoFa, which fills and
 * submits the sign-in form and returns the two-factor fragment's view. The extension helpers then
 * type codes, tap verify and wait for toasts or for the next fragment. The login passed in decides
 * which second factor the sign-in answers with, so each test's expected hint depends on it.
 */
package com.norvalia.crc.auth

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.norvalia.crc.R
import com.norvalia.crc.Screen
import com.norvalia.crc.presentation.auth.SignInFragment
import com.norvalia.crc.presentation.auth.twoFa.TwoFaFragment
import com.norvalia.crc.presentation.devices.DeviceListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TwoFaTest {

    /**
     * Reads a TextView's text as a String, so assertions compare plain strings rather than a
     * CharSequence.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Signs in from MainActivity; [em] fills the endpoint-manager form, else the vendor one. */
    private fun openTwoFa(login: String, em: Boolean = false): View {
        val activity = Screen.launch()
        val view = Screen.waitFor<SignInFragment>(activity).requireView()
        if (em) {
            // The login-method control opens a popup, and the em item has to be clicked in the
            // application's latest popup before the domain and login fields are filled.
            view.findViewById<View>(R.id.loginMethod).performClick()
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.em).performClick()
            view.findViewById<EditText>(R.id.etDomain).setText("acme.em.example")
            view.findViewById<EditText>(R.id.etLogin).setText(login)
        } else view.findViewById<EditText>(R.id.etEmail).setText(login)
        view.findViewById<EditText>(R.id.etPassword).setText("Secret123!")
        view.findViewById<CheckBox>(R.id.accept_eula).isChecked = true
        view.findViewById<View>(R.id.signInBtn).performClick()
        // Returns the TwoFaFragment's view, so callers act on the second-factor screen rather than
        // on the sign-in one.
        return Screen.waitFor<TwoFaFragment>(activity).requireView()
    }

    private fun View.verify(code: String) {
        findViewById<EditText>(R.id.code).setText(code)
        findViewById<View>(R.id.verifyBtn).performClick()
    }

    /**
     * Checks only the latest toast's text, so it matches once that toast shows and stays matched
     * until another toast replaces it.
     */
    private fun waitForToast(text: String) = Screen.waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /** Asks for the authenticator's code, refuses a wrong one and opens the device list on the right one. */
    private fun View.takesOnlyTheRightAuthenticatorCode() {
        assertEquals("Enter the code from your authenticator app", text(R.id.otpMethodHint))
        verify("000000")
        // The wrong code has to raise its toast before the right code is typed into the same
        // field.
        waitForToast("Wrong code")
        verify("123456")
        // Uses Screen.current because this extension gets no activity; the !! fails the test if
        // there is none.
        Screen.waitFor<DeviceListFragment>(Screen.current!!)
    }

    @Test
    fun vendorAuthenticatorCodeIsRefusedWhenWrongAndOpensTheDeviceListWhenRight() {
        val screen = openTwoFa("otp@msp.example")
        // The vendor path leaves the login-method control on its default label.
        assertEquals("Log in with Norvalia account", screen.text(R.id.loginMethod))
        screen.takesOnlyTheRightAuthenticatorCode()
    }

    @Test
    fun endpointManagerCodeSwitchesToBackupAndBackAndIsVerified() {
        val screen = openTwoFa("secure", em = true)
        assertEquals("Log in with Endpoint Manager", screen.text(R.id.loginMethod))
        // The first tap moves to a backup code, whose hint names one of three numbered codes (#1
        // to #3 in the regex); the second tap must bring back the authenticator hint that the
        // helper asserts.
        screen.findViewById<View>(R.id.change_validation_type).performClick()
        assertTrue(screen.text(R.id.otpMethodHint).matches(Regex("Enter backup code #[1-3]")))
        screen.findViewById<View>(R.id.change_validation_type).performClick()
        screen.takesOnlyTheRightAuthenticatorCode()
    }

    @Test
    fun smsCodeIsSentWithACountdownUntilTheServerRefusesMore() {
        val screen = openTwoFa("sms@msp.example")
        assertEquals("Enter the code we sent you by SMS", screen.text(R.id.otpMethodHint))
        screen.findViewById<View>(R.id.send_sms_button).performClick()
        // Waits for the button label to change to the countdown text.
        Screen.waitUntil { screen.text(R.id.send_sms_button).startsWith("Send again in 0") }
        // Each round moves the main looper on by three minutes so the countdown ends and the label
        // reverts, then taps again. Rounds it = 0 and it = 1 wait for a new countdown, but round
        // it = 2 does not, because that request is the one the server refuses.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
            assertEquals("Send code by SMS", screen.text(R.id.send_sms_button))
            screen.findViewById<View>(R.id.send_sms_button).performClick()
            if (it < 2) Screen.waitUntil { screen.text(R.id.send_sms_button).startsWith("Send again in 0") }
        }
        waitForToast("Too many SMS requested, sign in again")
        screen.findViewById<View>(R.id.backToSignIn).performClick()
        Screen.waitFor<SignInFragment>(Screen.current!!)
    }

    @Test
    fun noSmsIsSentAgainWhileTheCountdownRuns() {
        val screen = openTwoFa("sms@msp.example")
        screen.findViewById<View>(R.id.send_sms_button).performClick()
        Screen.waitUntil { screen.text(R.id.send_sms_button).startsWith("Send again in 0") }
        screen.findViewById<View>(R.id.send_sms_button).performClick()
        // A tap while the countdown runs leaves the SMS progress bar invisible, which shows that
        // no second request started.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.progressBarSms).visibility)
    }
}
