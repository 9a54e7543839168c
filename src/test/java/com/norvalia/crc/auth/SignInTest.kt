package com.norvalia.crc.auth

import android.widget.CheckBox
import android.widget.EditText
import com.norvalia.crc.R
import com.norvalia.crc.Screen
import com.norvalia.crc.presentation.auth.SignInFragment
import com.norvalia.crc.presentation.devices.DeviceListFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private fun signIn(email: String, password: String): SignInFragment {
        val activity = Screen.launch()
        val signIn = Screen.waitFor<SignInFragment>(activity)
        val view = signIn.requireView()
        view.findViewById<EditText>(R.id.etEmail).setText(email)
        view.findViewById<EditText>(R.id.etPassword).setText(password)
        view.findViewById<CheckBox>(R.id.accept_eula).isChecked = true
        view.findViewById<android.view.View>(R.id.signInBtn).performClick()
        return signIn
    }

    @Test
    fun vendorAccountOpensTheDeviceList() {
        val signIn = signIn("tech@msp.example", "Secret123!")
        Screen.waitFor<DeviceListFragment>(signIn.requireActivity())
    }

    @Test
    fun wrongPasswordShowsTheError() {
        val signIn = signIn("tech@msp.example", "nope")
        Screen.waitUntil { Screen.text(signIn.requireActivity()).contains("Wrong e-mail or password") }
    }
}
