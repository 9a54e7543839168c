/*
 * Drives a two-factor sign-in screen. It binds views from a layout, renders the current TwoFaData
 * into header, hint and link texts, and forwards verify and SMS requests to an IViewCallback.
 * attachView must run before processTwoFaData, and both must run before any button is tapped,
 * because the lateinit fields and twoFaData are set only there. The owner reports the result of
 * sendSms back through onSmsSent. A successful send starts a three-minute countdown that blocks
 * further SMS requests until it finishes or cancelCounter clears it.
 */
package com.norvalia.crc.presentation.auth.twoFa

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat

import com.norvalia.crc.R
import com.norvalia.crc.presentation.auth.SignInMode
import com.norvalia.crc.presentation.auth.TwoFaData

/**
 * Owns no view of its own; reading any lateinit field below before attachView throws.
 */
class TwoFaDelegate(private val callback: IViewCallback) {

    private lateinit var context: Context
    private lateinit var loginMethod: TextView
    private lateinit var otpMethodHint: TextView
    private lateinit var progressBarSms: ProgressBar
    private lateinit var sendSmsButton: TextView
    private lateinit var codeEt: EditText
    private lateinit var changeValidationTypeBtn: TextView

    /**
     * Set by processTwoFaData and then changed in place by the verify and toggle handlers, so the
     * same object passed to login carries the entered code and current type.
     */
    private lateinit var twoFaData: TwoFaData

    /**
     * The running countdown of the last SMS sent, null when none runs.
     */
    private var counter: CountDownTimer? = null

    fun attachView(view: View) {
        context = view.context
        progressBarSms = view.findViewById(R.id.progressBarSms)
        codeEt = view.findViewById(R.id.code)
        loginMethod = view.findViewById(R.id.loginMethod)
        otpMethodHint = view.findViewById(R.id.otpMethodHint)
        changeValidationTypeBtn = view.findViewById(R.id.change_validation_type)
        sendSmsButton = view.findViewById(R.id.send_sms_button)

        // Empty input is ignored; otherwise the code is written into twoFaData before the callback
        // receives it.
        view.findViewById<Button>(R.id.verifyBtn).setOnClickListener {
            val code = codeEt.text.toString()
            if (code.isNotEmpty()) {
                twoFaData.code = code
                callback.login(twoFaData)
            }
        }

        // Only AUTHENTICATOR and BACKUP flip into each other; SMS and UNKNOWN keep their type, but
        // the hint and link texts are still rendered again.
        changeValidationTypeBtn.setOnClickListener {
            when (twoFaData.type) {
                TwoFaData.Type.AUTHENTICATOR -> twoFaData.type = TwoFaData.Type.BACKUP
                TwoFaData.Type.BACKUP -> twoFaData.type = TwoFaData.Type.AUTHENTICATOR
                TwoFaData.Type.SMS, TwoFaData.Type.UNKNOWN -> Unit
            }
            processValidationType()
            processChangeValidationTypeButton()
        }
        sendSmsButton.setOnClickListener {
            // No new SMS is sent while the countdown of the last one runs.
            if (counter != null) return@setOnClickListener
            // The spinner stays visible until onSmsSent hides it, whatever the result.
            progressBarSms.visibility = View.VISIBLE
            callback.sendSms(twoFaData.otpKey)
        }
    }

    fun onSmsSent(result: Boolean) {
        progressBarSms.visibility = View.INVISIBLE
        // A false result only hides the spinner, so another send can be requested at once.
        if(result) startCounter()
    }

    fun startCounter() {
        // Counts down 180 s in 1 s ticks. Because counter is non-null for that whole span, send
        // clicks are ignored until onFinish or cancelCounter clears it.
        counter = object : CountDownTimer(180000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // With 125000 ms left, this gives 125 s, so the minutes are "02" and the seconds
                // "05", shown as "02:05 ".
                val seconds = (millisUntilFinished / 1000 % 60).toString().padStart(2, '0')
                val minutes = (millisUntilFinished / 1000 / 60).toString().padStart(2, '0')
                sendSmsButton.text = context.getString(R.string.countdown_timer, "$minutes:$seconds ")
            }

            override fun onFinish() {
                sendSmsButton.text = context.getString(R.string.send_sms_label)
                counter = null
            }
        }.start()
    }

    /**
     * Clears the SMS lock, but the button keeps its last countdown text, since only onFinish
     * restores the send label.
     */
    fun cancelCounter() {
        counter?.cancel()
        counter = null
    }

    fun processTwoFaData(twoFaData: TwoFaData) {
        // Stored first because each render step below reads it.
        this.twoFaData = twoFaData
        processLoginMethodHeader()
        processValidationType()
        processChangeValidationTypeButton()
    }

    private fun processChangeValidationTypeButton() {
        val message = when (twoFaData.type) {
            TwoFaData.Type.AUTHENTICATOR -> context.getString(R.string.no_authenticator_link)
            TwoFaData.Type.BACKUP -> context.getString(R.string.to_authenticator_link)
            // SMS and UNKNOWN get an empty link text.
            TwoFaData.Type.SMS, TwoFaData.Type.UNKNOWN -> ""
        }
        changeValidationTypeBtn.text = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    private fun processValidationType() {
        val validationTypeText = when (twoFaData.type) {
            // UNKNOWN falls back to the authenticator hint.
            TwoFaData.Type.AUTHENTICATOR, TwoFaData.Type.UNKNOWN -> context.getString(R.string.two_fa_authenticator_code_hint)
            // backupIndex fills the format argument of the backup label.
            TwoFaData.Type.BACKUP -> context.getString(R.string.enter_backup_code_label, twoFaData.backupIndex)
            TwoFaData.Type.SMS -> context.getString(R.string.two_fa_sms_code_hint)
        }
        otpMethodHint.text = validationTypeText
    }

    private fun processLoginMethodHeader() {
        // The header is built as the login_with text, a space, then the mode name in bold white;
        // any mode other than NORVALIA shows the em label.
        loginMethod.setText(R.string.login_with)
        loginMethod.append(" ")

        val loginMethodString = if (twoFaData.signInMode == SignInMode.NORVALIA) {
            SpannableStringBuilder(context.getString(R.string.login_method_norvalia))
        } else {
            SpannableStringBuilder(context.getString(R.string.login_method_em))
        }
        val typeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
        // Only the font's style value is applied through StyleSpan, not the typeface itself; a
        // null font fails here.
        val style = StyleSpan(typeface!!.style)
        val color = ForegroundColorSpan(Color.WHITE)
        // Both spans cover the whole mode name, from index 0 to its length.
        loginMethodString.setSpan(style, 0, loginMethodString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        loginMethodString.setSpan(color, 0, loginMethodString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        loginMethod.append(loginMethodString)
    }

    /**
     * NORVALIA sign-in offers SMS sending and hides the type toggle; showEm does the reverse.
     */
    fun showNorvalia() {
        changeValidationTypeBtn.visibility = View.INVISIBLE
        sendSmsButton.visibility = View.VISIBLE
    }

    fun showEm() {
        changeValidationTypeBtn.visibility = View.VISIBLE
        sendSmsButton.visibility = View.INVISIBLE
    }

    interface IViewCallback {
        fun login(twoFaData: TwoFaData)
        fun sendSms(otpKey: String)
    }
}
