package com.norvalia.crc.presentation.global

import android.text.Editable
import android.text.TextWatcher

/**
 * Runs the action on every change of the watched text, whatever the change is.
 */
class ActionTextWatcher(private val action: () -> Unit) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        action()
    }

    override fun afterTextChanged(s: Editable?) {}
}
