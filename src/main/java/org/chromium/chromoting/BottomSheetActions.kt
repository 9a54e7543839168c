/*
 * Builds a dialog of remote actions and passes the chosen action to the callback. Which entries
 * are visible depends on the host device's OS type. Both entries are hidden first and shown only
 * for matching OS codes, so a null device, a null OS type or any other code leaves both hidden.
 */
package org.chromium.chromoting

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norvalia.crc.R
import com.norvalia.crc.entity.server.devices.Device

class BottomSheetActions(
    context: Context,
    device: Device?,
    private val callback: IBottomSheetActionsCallback
) :
    BottomSheetDialog(context), View.OnClickListener {
    init {
        val contentView = layoutInflater.inflate(R.layout.bottom_sheet_actions, null)
        setContentView(contentView)

        val lockComp = findViewById<TextView>(R.id.bottomActionLockComp)
        val ctlAltDel = findViewById<TextView>(R.id.bottomActionCtlAltDel)
        lockComp?.setOnClickListener(this)
        ctlAltDel?.setOnClickListener(this)

        lockComp?.visibility = View.GONE
        ctlAltDel?.visibility = View.GONE

        val osType = device?.osType
        osType?.let {
            when (it) {
                // Windows host
                3 -> {
                    lockComp?.visibility = View.VISIBLE
                    ctlAltDel?.visibility = View.VISIBLE
                }
                // macOS host
                4 -> {
                    lockComp?.visibility = View.VISIBLE
                }
            }
        }
        // Opens fully expanded at full width rather than at peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.maxWidth = WindowManager.LayoutParams.MATCH_PARENT
    }

    /**
     * Only lockComputer and sendCtrlAltDel are called from this sheet.
     */
    interface IBottomSheetActionsCallback {
        fun lockComputer()

        fun remoteReboot()

        fun sendCtrlAltDel()

        fun disableRemoteInput()
    }

    override fun onClick(v: View) {
        // The sheet closes before the callback runs, for every tapped view, including views with
        // no matching branch.
        dismiss()
        when (v.id) {
            R.id.bottomActionLockComp -> {
                callback.lockComputer()
            }
            R.id.bottomActionCtlAltDel -> {
                callback.sendCtrlAltDel()
            }
        }
    }
}
