package com.norvalia.crc.extensions

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Builds and shows a dialog in this activity, styled like the top-level showAlertDialog it hands
 * on to.
 */
fun Activity.showAlertDialog(dialogBuilder: MaterialAlertDialogBuilder.() -> Unit): AlertDialog? =
    showAlertDialog(this, dialogBuilder = dialogBuilder)
