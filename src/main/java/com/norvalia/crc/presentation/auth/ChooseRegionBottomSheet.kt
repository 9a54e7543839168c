/*
 * Shows a region picker as a bottom sheet; tapping a row reports the fixed code "EU" or "US" to
 * the caller's listener, then closes the sheet.
 */
package com.norvalia.crc.presentation.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norvalia.crc.R

class ChooseRegionBottomSheet: BottomSheetDialogFragment() {

    /**
     * Set by the caller before showing the sheet; while it is null, a tap still dismisses the
     * sheet but the choice is lost.
     */
    var listener:OnRegionClickListener?=null

    interface OnRegionClickListener {
        fun onRegionOnClick(region: String)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_choose_region,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener runs before dismiss(), so it receives the region while the sheet is still
        // attached.
        requireView().findViewById<TextView>(R.id.regionEU).setOnClickListener {
            listener?.onRegionOnClick("EU")
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.regionUS).setOnClickListener {
            listener?.onRegionOnClick("US")
            dismiss()
        }
    }
}
