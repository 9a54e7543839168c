/*
 * Shows a bottom sheet of remote-control settings with a back button and a remote-cursor switch,
 * and passes both actions to an ISettingsControlCallback. onCreateDialog inflates and binds the
 * layout, sets up the sheet behavior and attaches the listeners. onStart then expands the sheet.
 * The switch starts checked only when the input mode passed in is TRACKPAD. The back button and
 * any other click dismiss the sheet.
 */
package org.chromium.chromoting

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norvalia.crc.R
import com.norvalia.crc.databinding.BottomSheetSettingsControlBinding

class SettingsControlBottomSheet(
    private val inputMode: InputMode,
    private val callback: ISettingsControlCallback?
) : BottomSheetDialogFragment(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    private var binding: BottomSheetSettingsControlBinding? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    /** Made by the system when it recreates the activity: the callback is gone, so the sheet closes. */
    constructor() : this(InputMode.UNKNOWN, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (callback == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val view = View.inflate(context, R.layout.bottom_sheet_settings_control, null)
        binding = DataBindingUtil.bind(view)

        dialog.setContentView(view)
        // view.parent is the container that setContentView placed the view in, so this lookup has
        // to run after setContentView.
        bottomSheetBehavior = BottomSheetBehavior.from(view.parent as View)
        bottomSheetBehavior?.apply {
            this.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO // Use PEEK_HEIGHT_AUTO to measure based on the height of the bottom sheet
            // -1 removes the width and height limits
            this.maxWidth = -1
            this.maxHeight = -1

            // With dragging off, the user cannot swipe the sheet away; it closes through a click
            // or through the dialog itself.
            this.isDraggable = false
        }


        binding?.apply {
            // Uses the whole display height from the system resources, so a 2400 px tall screen
            // gives a minimum of 1200 px.
            this.extraSpace.minimumHeight = Resources.getSystem().displayMetrics.heightPixels / 2
            this.backBtn.setOnClickListener(this@SettingsControlBottomSheet)

            this.remoteCursor.setOnCheckedChangeListener(this@SettingsControlBottomSheet)
            // The listener is already attached, so if this changes the switch's state,
            // onCheckedChanged fires and the callback gets the same value.
            this.remoteCursor.isChecked = inputMode == InputMode.TRACKPAD
        }


        return dialog
    }

    override fun onStart() {
        super.onStart()

        // Done in onStart rather than onCreateDialog, because the behavior is changed here after
        // the dialog has been shown.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior?.isFitToContents = false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.backBtn -> {
                callback?.goBack()
            }
        }
        // Runs for every clicked view, not only backBtn.
        dismiss()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Called for each toggle, including one made by code.
        callback?.enableRemoteCursor(isChecked)
    }

    interface ISettingsControlCallback {
        fun goBack()
        fun enableRemoteCursor(enable: Boolean)
    }
}
