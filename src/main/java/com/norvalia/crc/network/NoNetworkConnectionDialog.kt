package com.norvalia.crc.network

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.norvalia.crc.R

/**
 * Shown while the network is lost. It cannot be dismissed by the user: BaseFragment dismisses it
 * when the network is back.
 */
class NoNetworkConnectionDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            MaterialAlertDialogBuilder(requireContext(), R.style.myDialog)
                    .setMessage(R.string.error_check_your_connection)
                    .create()

    companion object {
        const val TAG = "NoNetworkConnectionDialog"

        fun newInstance() = NoNetworkConnectionDialog()
    }
}
