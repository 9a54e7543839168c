/*
 * Shows a full-height settings menu as a bottom sheet whose three entries each call one method of
 * the callback. onCreateDialog inflates and binds the layout, sizes the sheet, turns off dragging
 * and attaches the listeners. onStart then expands the sheet through the behaviour stored during
 * onCreateDialog. Every tap, whether on an entry or on cancel, ends by dismissing the sheet.
 */
package org.chromium.chromoting

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norvalia.crc.R
import com.norvalia.crc.databinding.BottomSheetSettingsBinding

class SettingsBottomSheet(private val callback: ISettingsCallback?) : BottomSheetDialogFragment(), View.OnClickListener {

    private var binding: BottomSheetSettingsBinding? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    /** Made by the system when it recreates the activity: the callback is gone, so the sheet closes. */
    constructor() : this(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (callback == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val contentView = View.inflate(context, R.layout.bottom_sheet_settings, null)
        binding = DataBindingUtil.bind(contentView)
        dialog.setContentView(contentView)
        bottomSheetBehavior = BottomSheetBehavior.from(contentView.parent as View)
        bottomSheetBehavior?.peekHeight = WindowManager.LayoutParams.MATCH_PARENT
        bottomSheetBehavior?.maxWidth = WindowManager.LayoutParams.MATCH_PARENT
        bottomSheetBehavior?.maxHeight = WindowManager.LayoutParams.MATCH_PARENT
        // With dragging off, the sheet is closed through its buttons or the dialog's own
        // dismissal, not by swiping.
        bottomSheetBehavior?.isDraggable = false

        // Keeps the content at least half the screen height, e.g. a 2400-pixel screen gives 1200.
        binding?.extraSpace?.minimumHeight = Resources.getSystem().displayMetrics.heightPixels / 2

        binding?.cancelBtn?.setOnClickListener(this)
        binding?.settingsControl?.setOnClickListener(this)
        binding?.settingsAdvanced?.setOnClickListener(this)
        binding?.settingsInformation?.setOnClickListener(this)

        return dialog
    }

    override fun onStart() {
        super.onStart()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior?.isFitToContents = false
    }

    interface ISettingsCallback {
        fun doSettingsControl()

        fun doSettingsAdvanced()

        fun doSettingsInformation()
    }

    override fun onClick(v: View) {
        // The cancel button matches no branch and falls through to the dismiss below.
        when (v.id) {
            R.id.settings_advanced -> {
                callback?.doSettingsAdvanced()
            }
            R.id.settings_control -> {
                callback?.doSettingsControl()
            }
            R.id.settings_information -> {
                callback?.doSettingsInformation()
            }
        }
        // This runs after the callback on every tap, so the callback is invoked while the sheet is
        // still showing.
        dismiss()
    }
}
