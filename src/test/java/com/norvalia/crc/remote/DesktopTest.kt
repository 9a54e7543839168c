/*
 * Robolectric tests drive the remote desktop activity after a connect. Each test connects to a
 * named device through Remote, builds the activity from the intent that connect started, and then
 * acts through the navigation drawer's menu, the actions dialog and bottom sheets found with
 * Remote.sheetView. Key presses are checked against Client.getInstance().sentKeys, a list of
 * key-code combinations in send order, and screen choices against the capability manager's
 * selected screens. The cases cover monitors, special keys, keeping the input mode, the Mac lock
 * keys, the remote close broadcast, the pinned panel with the soft keyboard, a host's screen
 * answer and recreation while a sheet shows.
 */
package com.norvalia.crc.remote

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent.KEYCODE_ALT_LEFT
import android.view.KeyEvent.KEYCODE_BREAK
import android.view.KeyEvent.KEYCODE_CTRL_LEFT
import android.view.KeyEvent.KEYCODE_F1
import android.view.KeyEvent.KEYCODE_FORWARD_DEL
import android.view.KeyEvent.KEYCODE_L
import android.view.KeyEvent.KEYCODE_META_LEFT
import android.view.KeyEvent.KEYCODE_Q
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.norvalia.crc.R
import com.norvalia.crc.Screen
import org.chromium.chromoting.ComodoDesktop
import org.chromium.chromoting.DesktopView
import org.chromium.chromoting.InputMode
import org.chromium.chromoting.jni.Client
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DesktopTest {

    /**
     * Returns the intent as well, so a test can build a second activity from it.
     */
    private fun open(name: String): Pair<Intent, ActivityController<ComodoDesktop>> {
        val activity = Remote.deviceList()
        Remote.connect(activity, name)
        val intent = Remote.nextDesktop(activity)
        return intent to Robolectric.buildActivity(ComodoDesktop::class.java, intent).setup()
    }

    /**
     * Runs a drawer item by its id without opening the drawer.
     */
    private fun ComodoDesktop.menu(id: Int) =
        findViewById<NavigationView>(R.id.nawDrawer).menu.performIdentifierAction(id, 0)

    /**
     * Depends on nav_actions showing a dialog; the item is then clicked in the latest dialog.
     */
    private fun ComodoDesktop.action(id: Int) {
        menu(R.id.nav_actions)
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    }

    @Test
    fun windowsDesktopSwitchesMonitorSendsKeysAndKeepsTheInputMode() {
        val (intent, controller) = open("ACME-ACCOUNTING-PC01")
        val desktop = controller.get()
        val client = Client.getInstance()!!
        // The host reports its capabilities, then two screens: the monitors item shows.
        Screen.waitUntil { desktop.findViewById<NavigationView>(R.id.nawDrawer).menu.findItem(R.id.nav_monitors).isVisible }
        desktop.menu(R.id.nav_pin_panel)
        desktop.findViewById<View>(R.id.multimonitorPanel).performClick()
        // Child 1 of the monitor pool is the second screen; selecting it adds to screen 0, giving
        // the selection [0, 1].
        Remote.sheetView<ViewGroup>(desktop, R.id.monitorsPool).getChildAt(1).findViewById<View>(R.id.rootRow).performClick()
        Screen.waitUntil { client.capabilityManager.screenIdHandler.selectedScreens == listOf(0, 1) }

        desktop.menu(R.id.nav_special_keys)
        desktop.findViewById<View>(R.id.f1).performClick()
        desktop.action(R.id.bottomActionCtlAltDel)
        desktop.action(R.id.bottomActionLockComp)
        // F1 alone, then Ctrl+Alt+Forward Delete, then Meta+L for the Windows lock, in the order
        // they were tapped.
        assertEquals(listOf(listOf(KEYCODE_F1), listOf(KEYCODE_CTRL_LEFT, KEYCODE_ALT_LEFT, KEYCODE_FORWARD_DEL),
            listOf(KEYCODE_META_LEFT, KEYCODE_L)), client.sentKeys)

        // Settings: the advanced sheet and back, then remote cursor off: touch input, kept for the next start.
        desktop.menu(R.id.nav_settings)
        Remote.sheetView<View>(desktop, R.id.settings_advanced).performClick()
        Remote.sheetView<View>(desktop, R.id.backBtn).performClick()
        Remote.sheetView<View>(desktop, R.id.settings_control).performClick()
        Remote.sheetView<View>(desktop, R.id.remoteCursor).performClick()
        assertEquals(InputMode.TOUCH, desktop.findViewById<DesktopView>(R.id.desktop_view).inputMode)
        // The first activity is destroyed and a new one is built from the same intent; its TOUCH
        // mode shows that the choice was stored.
        controller.pause().stop().destroy()
        val again = Robolectric.buildActivity(ComodoDesktop::class.java, intent).setup().get()
        Screen.waitUntil { again.findViewById<DesktopView>(R.id.desktop_view).inputMode == InputMode.TOUCH }

        again.menu(R.id.nav_disconnect)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screen.waitUntil { again.isFinishing }
    }

    @Test
    fun macDesktopOffersOnlyTheMacLockAndClosesOnTheRemoteCommand() {
        val desktop = open("ACME-ACCOUNTING-MAC02").second.get()
        desktop.menu(R.id.nav_actions)
        // The Mac actions hide Ctrl+Alt+Del, and the lock sends Ctrl+Meta+Q as one combination.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.bottomActionCtlAltDel).visibility)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bottomActionLockComp).performClick()
        assertEquals(listOf(listOf(KEYCODE_CTRL_LEFT, KEYCODE_META_LEFT, KEYCODE_Q)), Client.getInstance()!!.sentKeys)

        // A broadcast with this action closes the desktop.
        desktop.sendBroadcast(Intent("action_close_remote"))
        Screen.waitUntil { desktop.isFinishing }
    }

    @Test
    fun theDeleteAndPauseKeysSendForwardDeleteAndBreak() {
        val desktop = open("ACME-ACCOUNTING-PC01").second.get()
        desktop.menu(R.id.nav_special_keys)
        desktop.findViewById<View>(R.id.delBtn).performClick()
        desktop.findViewById<View>(R.id.pauseBtn).performClick()
        assertEquals(listOf(listOf(KEYCODE_FORWARD_DEL), listOf(KEYCODE_BREAK)), Client.getInstance()!!.sentKeys)
    }

    @Test
    fun aPinnedPanelComesBackWhenTheSoftKeyboardCloses() {
        val desktop = open("ACME-ACCOUNTING-PC01").second.get()
        desktop.menu(R.id.nav_pin_panel)
        val pinned = desktop.findViewById<View>(R.id.pinnedMenu)
        assertEquals(View.VISIBLE, pinned.visibility)

        // The soft keyboard takes the lower half of the screen, then closes.
        val detector = desktop.findViewById<View>(R.id.resize_detector)
        val bottom = detector.bottom
        // Halving the detector's height stands for the keyboard opening, which hides the pinned
        // panel; restoring the old bottom brings the panel back.
        detector.layout(detector.left, detector.top, detector.right, bottom / 2)
        assertEquals(View.INVISIBLE, pinned.visibility)
        detector.layout(detector.left, detector.top, detector.right, bottom)
        assertEquals(View.VISIBLE, pinned.visibility)
    }

    @Test
    fun theHostsAnswerToAScreenSwitchIsNotAskedForAgain() {
        val desktop = open("ACME-ACCOUNTING-PC01").second.get()
        val screens = Client.getInstance()!!.capabilityManager.screenIdHandler.selectedScreens
        Screen.waitUntil { screens == listOf(0) }
        // The host answers that it has switched to screen 0.
        desktop.onSelectScreen(0, 2, null)
        shadowOf(Looper.getMainLooper()).idle()
        // After the host's answer and an idle main looper, the selection is still [0].
        assertEquals(listOf(0), screens)
    }

    @Test
    fun theDesktopIsRecreatedWhileASettingsSheetShows() {
        val controller = open("ACME-ACCOUNTING-PC01").second
        controller.get().menu(R.id.nav_settings)
        Remote.sheetView<View>(controller.get(), R.id.settings_advanced).performClick()
        // Only looks up the back button without clicking it, so the advanced sheet is still
        // showing when the activity is recreated.
        Remote.sheetView<View>(controller.get(), R.id.backBtn)
        // The system recreates the activity, as on a change of theme or language.
        controller.recreate()
        val again = controller.get()
        again.menu(R.id.nav_settings)
        Remote.sheetView<View>(again, R.id.settings_advanced).performClick()
        Remote.sheetView<View>(again, R.id.backBtn).performClick()
        // After recreation the same path works again and the control item can be reached.
        Remote.sheetView<View>(again, R.id.settings_control)
    }
}
