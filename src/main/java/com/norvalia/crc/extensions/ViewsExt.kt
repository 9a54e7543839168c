/*
 * Small helpers that set view visibility, clear a TextInputLayout error once typing starts,
 * forward EditText text changes to a lambda, and build and show a Material alert dialog.
 */
package com.norvalia.crc.extensions

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.norvalia.crc.R

/**
 * Only true shows the bar; false and null both hide it with GONE.
 */
fun ProgressBar.showProgress(state: Boolean?) {
    if (state == true) {
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}

/**
 * True shows the view; false uses GONE, which frees its layout space.
 */
fun View.gone(isVisible: Boolean) {
    if (isVisible) {
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}

/**
 * Unlike gone, false uses INVISIBLE, which keeps the view's layout space.
 */
fun View.visible(isVisible: Boolean) {
    if (isVisible) {
        visibility = View.VISIBLE
    } else {
        visibility = View.INVISIBLE
    }
}

/**
 * The listener goes on the given EditText and stays attached; it is never removed here.
 */
fun TextInputLayout.hideErrorOnTextChange(editText: EditText) {
    editText.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Turning isErrorEnabled off hides the error message as soon as the text changes.
            if (isErrorEnabled)
                isErrorEnabled = false
        }
    })
}

/**
 * Returns null without showing anything when context is null, otherwise the dialog already on
 * screen.
 */
fun showAlertDialog(context: Context?, isTransparent: Boolean = false, dialogBuilder: MaterialAlertDialogBuilder.() -> Unit): AlertDialog? {
    if (context == null) return null

    val builder = MaterialAlertDialogBuilder(context, R.style.myDialog).apply {
        // The caller's block runs first, so a transparent background set below replaces any
        // background the block chose.
        dialogBuilder()
        if (isTransparent) {
            background = ColorDrawable(Color.TRANSPARENT)
        }
    }

    // show is called on the created dialog before it is returned, so callers get a visible dialog
    // they can dismiss.
    return builder.create().also { it.show() }
}

fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // Called after every edit; a null Editable passes the string "null", as Kotlin's
            // toString on null gives that text.
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}
