/*
 * Lets the user pick one of a given number of monitors from a full-height bottom sheet and reports
 * the choice to the callback. onCreateDialog builds one row per monitor, numbered from 1, and
 * stores that number as the row's tag. onClick reads the tag back and passes it to switchMonitor.
 * onStart expands the sheet using the behaviour stored during onCreateDialog.
 */
package org.chromium.chromoting

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norvalia.crc.R
import com.norvalia.crc.databinding.BottomSheetMonitorsBinding

class MonitorsBottomSheet(private val totalMonitors: Int, private val callback: IMonitorsCallback?) :
    BottomSheetDialogFragment(), View.OnClickListener {

    private var binding: BottomSheetMonitorsBinding? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    /** Made by the system when it recreates the activity: the callback is gone, so the sheet closes. */
    constructor() : this(0, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (callback == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val contentView = View.inflate(context, R.layout.bottom_sheet_monitors, null)
        binding = DataBindingUtil.bind(contentView)
        dialog.setContentView(contentView)
        bottomSheetBehavior = BottomSheetBehavior.from(contentView.parent as View)
        bottomSheetBehavior?.peekHeight = WindowManager.LayoutParams.MATCH_PARENT
        bottomSheetBehavior?.maxWidth = WindowManager.LayoutParams.MATCH_PARENT
        bottomSheetBehavior?.maxHeight = WindowManager.LayoutParams.MATCH_PARENT
        bottomSheetBehavior?.isDraggable = false

        binding?.extraSpace?.minimumHeight = Resources.getSystem().displayMetrics.heightPixels / 2
        binding?.cancelBtn?.setOnClickListener(this)
        // Clears any existing rows so the dialog holds only the rows added by the loop below.
        binding?.monitorsPool?.removeAllViews()
        // With totalMonitors 3 this adds rows labelled for 1, 2 and 3, while zero or a negative
        // count adds none.
        for (i in 1..totalMonitors) {
            val rowView = View.inflate(context, R.layout.row_monitor, null)
            rowView.findViewById<TextView>(R.id.title).text = getString(R.string.monitor_label, i)
            // onClick receives rootRow as its view, so this tag carries the monitor number to
            // switchMonitor.
            rowView.findViewById<ConstraintLayout>(R.id.rootRow).tag = i
            rowView.findViewById<ConstraintLayout>(R.id.rootRow).setOnClickListener(this)
            rowView.tag = i
            binding?.monitorsPool?.addView(rowView)
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior?.isFitToContents = false
    }

    interface IMonitorsCallback {
        fun switchMonitor(monitorId: Int)
    }

    override fun onClick(v: View) {
        // Dismisses before dispatching, so Cancel only closes the sheet, while a row tap closes it
        // and then switches monitor.
        dismiss()
        when (v.id) {
            R.id.rootRow -> {
                val monitorNumber = v.tag as Int
                callback?.switchMonitor(monitorNumber)
            }
        }
    }
}
