/*
 * Drives the sign-in screen through field checks, server refusals and the state a sign-in leaves
 * behind, each test from a fresh launch through Screen. Helpers type into fields by id and click
 * the sign-in button. Outcomes are judged by the screen shown next and by what PreferencesManager
 * and Hawk hold afterwards.
 */
package com.norvalia.crc.auth

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
import com.norvalia.crc.R
import com.norvalia.crc.Screen
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.presentation.auth.SignInFragment
import com.norvalia.crc.presentation.auth.SignInMode
import com.norvalia.crc.presentation.devices.DeviceListFragment
import com.norvalia.crc.presentation.settings.auth.AuthSettings
import com.norvalia.crc.presentation.settings.auth.UpdateAuthFragment
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /**
     * A separate PreferencesManager on the application context, used only to read back what the
     * app stored.
     */
    private val prefs = PreferencesManager(ApplicationProvider.getApplicationContext())

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * The agreement box is set before the click; pass eula = false to reach the path where an
     * unchecked agreement blocks sign-in.
     */
    private fun View.submit(email: String, password: String, eula: Boolean = true) {
        type(R.id.etEmail, email)
        type(R.id.etPassword, password)
        findViewById<CheckBox>(R.id.accept_eula).isChecked = eula
        findViewById<View>(R.id.signInBtn).performClick()
    }

    private fun View.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

    /**
     * Each call relaunches, closing the earlier activity, so the returned view belongs to a new
     * sign-in screen.
     */
    private fun openSignIn(): View = Screen.waitFor<SignInFragment>(Screen.launch()).requireView()

    @Test
    fun vendorAccountOpensTheDeviceListAndItsNameIsOfferedNextTime() {
        val view = openSignIn()
        assertEquals(View.GONE, view.findViewById<View>(R.id.showLastUsernames).visibility)
        view.submit("tech@msp.example", "Secret123!")
        Screen.waitFor<DeviceListFragment>(Screen.current!!)
        assertEquals("https://acme-msp.us1.service.example", prefs.getDomain())
        // The second openSignIn checks that a successful sign-in leaves a name behind, making the
        // last-usernames control visible where it was gone before.
        assertEquals(View.VISIBLE, openSignIn().findViewById<View>(R.id.showLastUsernames).visibility)
    }

    @Test
    fun fieldsAreCheckedBeforeAnyRequest() {
        val view = openSignIn()
        view.submit("", "")
        assertEquals("E-mail is required", view.error(R.id.tilEmail))
        assertEquals("Password is required", view.error(R.id.tilPassword))
        view.submit("tech@", "Secret123!")
        assertEquals("The e-mail address is not valid", view.error(R.id.tilEmail))
        view.submit("tech@msp.example", "Secret123!", eula = false)
        val eula = view.findViewById<CheckBox>(R.id.accept_eula)
        assertEquals(view.context.getColor(R.color.errorTextColor), eula.buttonTintList!!.defaultColor)
        // Sleeping a second and idling the looper gives any request the three invalid submits
        // might have started time to finish. An empty token then shows none reached the server.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", prefs.getUserToken())
    }

    @Test
    fun refusalsEndAsTheServerSays() {
        val view = openSignIn()
        view.submit("tech@msp.example", "wrong")
        // Refusals are found in the screen's text, not in a field error. The same view is reused
        // for the next account because a refusal leaves the sign-in screen in place.
        Screen.waitUntil { Screen.text(Screen.current).contains("Wrong e-mail or password") }
        view.submit("expired@msp.example", "Secret123!")
        Screen.waitUntil { Screen.text(Screen.current).contains("Your password has expired") }
        view.submit("setup@msp.example", "Secret123!")
        // The third account's refusal comes as a dialog, so its message is read from the platform
        // message id of Robolectric's latest dialog.
        Screen.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text
        assertTrue(message.contains("two-factor authentication"))
    }

    @Test
    fun theChosenRegionPicksTheAuthHostAndIsKept() {
        val view = openSignIn()
        view.findViewById<View>(R.id.regionEU).performClick()
        view.submit("eu.tech@msp.example", "Secret123!")
        Screen.waitFor<DeviceListFragment>(Screen.current!!)
        // After choosing EU the stored domain differs from the US account's. The second sign-in,
        // from a new screen without choosing EU again, succeeds only if the choice was kept.
        assertEquals("https://initech.api.service.example", prefs.getDomain())
        openSignIn().submit("eu.tech@msp.example", "Secret123!")
        Screen.waitFor<DeviceListFragment>(Screen.current!!)
    }

    @Test
    fun rememberMeSetsUpAPasscodeBeforeTheDeviceList() {
        val view = openSignIn()
        view.findViewById<CheckBox>(R.id.rememberMe).isChecked = true
        view.submit("tech@msp.example", "Secret123!")
        // With remember-me on, success routes to passcode setup before the device list. Two
        // matching entries of 2468, then skipping biometrics, lead on to the list.
        val setup = Screen.waitFor<UpdateAuthFragment>(Screen.current!!).requireView()
        typePin(setup.findViewById(R.id.passcode_view), "2468")
        typePin(setup.findViewById(R.id.passcode_view), "2468")
        Screen.waitUntil { setup.findViewById<View>(R.id.biometricBlock).visibility == View.VISIBLE }
        setup.findViewById<View>(R.id.continueWithoutBiometricButton).performClick()
        Screen.waitFor<DeviceListFragment>(Screen.current!!)
        assertEquals("2468", Hawk.get<AuthSettings>("current_auth_settings").pin)
        assertTrue(prefs.getRememberMe())
    }

    @Test
    fun theStoredPasswordIsNotInThePlainPreferencesFile() {
        val view = openSignIn()
        view.findViewById<CheckBox>(R.id.rememberMe).isChecked = true
        view.submit("tech@msp.example", "Secret123!")
        Screen.waitFor<UpdateAuthFragment>(Screen.current!!)
        val settings = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("settings", Context.MODE_PRIVATE)
        // Every value in the "settings" preferences file is scanned for the password in plain
        // text. PreferencesManager must still return it intact.
        assertTrue(settings.all.values.none { it.toString().contains("Secret123!") })
        assertEquals("Secret123!", prefs.getUserPassword())
    }

    @Test
    fun theAgreementLinkWithNoPdfViewerLeavesTheSignInScreen() {
        val activity = Screen.launch()
        val view = Screen.waitFor<SignInFragment>(activity).requireView()
        // checkActivities(true) makes starting an activity that nothing can handle throw, as with
        // no PDF viewer installed. The assertion then expects the sign-in fragment to still be
        // shown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        view.findViewById<View>(R.id.eula_link).performClick()
        assertTrue(Screen.fragment(activity) is SignInFragment)
    }

    @Test
    fun endpointManagerServerChecksItsFieldsAndSignsIn() {
        val view = openSignIn()
        view.findViewById<View>(R.id.loginMethod).performClick()
        // The method menu is a popup window, reached as Robolectric's latest one. Picking its em
        // entry stores ENDPOINT_MANAGER in Hawk at once.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.em).performClick()
        assertEquals(SignInMode.ENDPOINT_MANAGER, Hawk.get<SignInMode>("last_login_method"))
        // The first click comes with every field empty and the agreement accepted, so only field
        // validation can answer.
        view.findViewById<View>(R.id.signInBtn).let { view.findViewById<CheckBox>(R.id.accept_eula).isChecked = true; it.performClick() }
        assertEquals("Domain is required", view.error(R.id.tilDomain))
        assertEquals("Login is required", view.error(R.id.tilLogin))
        view.type(R.id.etDomain, "not a domain")
        view.type(R.id.etLogin, "admin")
        view.type(R.id.etPassword, "Secret123!")
        view.findViewById<View>(R.id.signInBtn).performClick()
        assertEquals("The domain is not valid", view.error(R.id.tilDomain))
        view.type(R.id.etDomain, "ACME.em.example")
        view.findViewById<View>(R.id.signInBtn).performClick()
        Screen.waitFor<DeviceListFragment>(Screen.current!!)
        // The domain typed in upper case and without a scheme is stored lower-cased with https
        // added, and the auth type as EM.
        assertEquals("https://acme.em.example", prefs.getDomain())
        assertEquals("EM", prefs.getAuthType())
    }

    @Test
    fun forgotPasswordAndSignUpOpenTheRegionsPages() {
        val activity = Screen.launch()
        val view = Screen.waitFor<SignInFragment>(activity).requireView()
        view.findViewById<View>(R.id.regionEU).performClick()
        view.findViewById<View>(R.id.forgotPassword).performClick()
        // peekNextStartedActivity waits without consuming the started intent; nextStartedActivity
        // then takes it, so the sign-up check sees only its own.
        Screen.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("https://vendor.example/app/password-reset-request", shadowOf(activity).nextStartedActivity.dataString)
        view.findViewById<View>(R.id.signUp).performClick()
        // Sign-up first asks for a region in a dialog, and its page follows the US region picked
        // there rather than the EU one chosen on the screen.
        Screen.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.regionUS) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.regionUS).performClick()
        Screen.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("https://us.vendor.example/signup/", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun anExpiredTokenIsRenewedFromTheStoredCredentials() {
        storeSession()
        Screen.waitFor<DeviceListFragment>(Screen.launch())
        // storeSession leaves "stale-token", so reaching the list and then seeing a different,
        // non-empty token shows a renewal from the stored login and password.
        Screen.waitUntil { prefs.getUserToken() != "stale-token" }
        assertNotEquals("", prefs.getUserToken())
    }

    @Test
    fun anExpiredTokenThatCannotBeRenewedLogsOutToSignIn() {
        // With the stored password changed, renewal fails. The list shows first, then the app
        // signs out to sign-in and clears the token.
        storeSession(password = "changed")
        val activity = Screen.launch()
        Screen.waitFor<DeviceListFragment>(activity)
        Screen.waitFor<SignInFragment>(activity)
        assertEquals("", prefs.getUserToken())
    }
}
