// Stand-in for the remote-desktop client library, which can't be had here.
package org.chromium.chromoting

import android.os.Handler
import android.os.Looper

/**
 * The host's side of screen selection. Asking for screen -2 enumerates the host's screens and is
 * answered with their count; a screen the host has is switched to without an answer; any other
 * id is answered with an error. Answers arrive on the main looper.
 */
class ScreenIdExtensionHandler(val totalScreens: Int = 2) {
    interface OnSelectScreenListener {
        fun onSelectScreen(requestedScreenId: Int, totalScreens: Int, error: String?)
    }

    var listener: OnSelectScreenListener? = null

    /** Every screen the host switched to, in order. */
    val selectedScreens = mutableListOf<Int>()

    private val handler = Handler(Looper.getMainLooper())

    fun selectScreen(screenId: Int) {
        when (screenId) {
            -2 -> answer(screenId, null)
            in 0 until totalScreens -> selectedScreens.add(screenId)
            else -> answer(screenId, "Screen $screenId not found")
        }
    }

    private fun answer(screenId: Int, error: String?) {
        handler.post { listener?.onSelectScreen(screenId, totalScreens, error) }
    }
}
