package com.norvalia.crc.auth

import android.view.KeyEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.presentation.settings.auth.AuthSettings
import com.orhanobut.hawk.Hawk

/** What a remembered sign-in of tech@msp.example leaves behind, with a token the server no longer knows. */
fun storeSession(pin: String? = null, password: String = "Secret123!") {
    with(PreferencesManager(ApplicationProvider.getApplicationContext())) {
        saveAuthType("NORVALIA")
        saveRegion("US")
        saveUserToken("stale-token")
        saveUserLogin("tech@msp.example")
        saveUserPassword(password)
        saveDomain("https://acme-msp.us1.service.example")
        saveRememberMe(true)
    }
    if (pin != null) Hawk.put("current_auth_settings", AuthSettings(pin = pin))
}

/** Types the digits into a passcode view as the number keyboard does. */
fun typePin(view: View, pin: String) = pin.forEach {
    val code = KeyEvent.KEYCODE_0 + (it - '0')
    view.onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))
}
