// Stand-in for the remote-desktop client library, which can't be had here.
package org.chromium.chromoting

import android.view.KeyEvent
import org.chromium.chromoting.jni.Client

/** Sends keys and key combinations to the host through the client. */
class InputEventSender(private val client: Client?) {
    /** A key goes to the host when it is pressed; its release is taken as handled. */
    fun sendKeyEvent(event: KeyEvent): Boolean {
        val client = client ?: return false
        return if (event.action == KeyEvent.ACTION_DOWN) client.sendKeys(event.keyCode) else true
    }

    fun sendCtrlAltDel() {
        client?.sendKeys(KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_ALT_LEFT, KeyEvent.KEYCODE_FORWARD_DEL)
    }

    /** Win+L. */
    fun sendWinStationLock() {
        client?.sendKeys(KeyEvent.KEYCODE_META_LEFT, KeyEvent.KEYCODE_L)
    }

    /** Ctrl+Cmd+Q. */
    fun sendMacStationLock() {
        client?.sendKeys(KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_META_LEFT, KeyEvent.KEYCODE_Q)
    }
}
