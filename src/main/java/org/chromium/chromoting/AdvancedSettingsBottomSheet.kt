/*
 * Shows the advanced settings as a full-height, non-draggable bottom sheet and forwards button
 * taps to the callback the host passes in. onCreateDialog inflates and binds the layout, sizes the
 * sheet and wires the listeners. onStart then expands the sheet, so the behaviour stored in
 * onCreateDialog must exist before onStart runs. The back button closes this sheet before asking
 * the callback to open the settings, while the two log buttons leave it open and only call the
 * callback.
 */
package org.chromium.chromoting

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norvalia.crc.R
import com.norvalia.crc.databinding.BottomSheetAdvancedSettingsBinding

class AdvancedSettingsBottomSheet(private val callback: IAdvancedSettingsCallback?) : BottomSheetDialogFragment(),
    View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private var binding: BottomSheetAdvancedSettingsBinding? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    /** Made by the system when it recreates the activity: the callback is gone, so the sheet closes. */
    constructor() : this(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (callback == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val contentView = View.inflate(context, R.layout.bottom_sheet_advanced_settings, null)
        binding = DataBindingUtil.bind(contentView)
        dialog.setContentView(contentView)
        // The behaviour attaches to the sheet container that the dialog wraps around the content,
        // so this lookup has to come after setContentView.
        bottomSheetBehavior = BottomSheetBehavior.from(contentView.parent as View)
        bottomSheetBehavior?.peekHeight = WindowManager.LayoutParams.MATCH_PARENT
        bottomSheetBehavior?.maxWidth = WindowManager.LayoutParams.MATCH_PARENT
        bottomSheetBehavior?.maxHeight = WindowManager.LayoutParams.MATCH_PARENT
        bottomSheetBehavior?.isDraggable = false

        // Keeps the content at least half the screen height in pixels, e.g. a 1920-pixel screen
        // gives 960, so the sheet stays tall when it has few rows.
        binding?.extraSpace?.minimumHeight = Resources.getSystem().displayMetrics.heightPixels / 2

        binding?.backBtn?.setOnClickListener(this)
        binding?.showLogfile?.setOnClickListener(this)
        binding?.showConnectionLog?.setOnClickListener(this)
        binding?.switchShowInstructions?.setOnCheckedChangeListener(this)
        binding?.switchRemoveWallpaper?.setOnCheckedChangeListener(this)
        binding?.switchAdvancedLogging?.setOnCheckedChangeListener(this)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        // With fit-to-contents off, the expanded state can fill the parent instead of stopping at
        // the content height.
        bottomSheetBehavior?.isFitToContents = false
    }

    interface IAdvancedSettingsCallback {
        fun openSettings()

        fun doShowConnectionLog()

        fun doShowLogFile()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.backBtn -> {
                dismiss()
                // Dismissal comes first, so the callback runs after this sheet has begun closing.
                callback?.openSettings()
            }
            R.id.show_connection_log -> {
                callback?.doShowConnectionLog()
            }
            R.id.show_logfile -> {
                callback?.doShowLogFile()
            }
        }
    }

    override fun onCheckedChanged(v: CompoundButton, isChecked: Boolean) {
        when (v.id) {
            R.id.switch_advanced_logging -> {
                println()
            }
            R.id.switch_remove_wallpaper -> {
                println()
            }
            R.id.switch_show_instructions -> {
                println()
            }
        }
    }
}
