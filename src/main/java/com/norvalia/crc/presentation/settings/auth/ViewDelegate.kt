/*
 * Drives the PIN and biometric screen for UpdateAuthFragment by finding the views once in
 * bindView, showing one step at a time, and handing results back to the fragment. Each show method
 * clears the entry, hides the confirm button and records the step in currentState. The passcode
 * listener reads that state when entry finishes to decide whether to check, store or compare the
 * code. bindView must run first, because every view field starts null and calls on a null view do
 * nothing.
 */
package com.norvalia.crc.presentation.settings.auth

import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.norvalia.crc.R
import com.norvalia.crc.extensions.visible
import com.norvalia.crc.widget.passcode.PasscodeView

class ViewDelegate(private val fragment: UpdateAuthFragment) {

    private var passcodeView: PasscodeView? = null
    private var error: TextView? = null
    private var title1: TextView? = null
    private var title2: TextView? = null
    private var confirmBtn: Button? = null

    private var biometricBlock: ConstraintLayout? = null
    private var pinBlock: ConstraintLayout? = null
    private var enableBiometricButton: Button? = null
    private var continueWithoutBiometricButton: TextView? = null

    private var currentState:UpdateAuthViewState? = null
    /**
     * Holds the first entry of a new PIN until the second entry is compared with it.
     */
    private var newPin: String? = null

    private var context:Context? = null

    /**
     * Clears the entry, shows the message and schedules it to be wiped two seconds later on the
     * main thread; typing in the passcode view wipes it sooner.
     */
    fun showError(message:String?){
        passcodeView?.clearPasscode()
        error?.text = message
        Handler(Looper.getMainLooper()).postDelayed({
            hideError()
        },2000)
    }

    fun hideError(){
        error?.text = ""
    }

    fun bindView(v: View) {
        context = v.context
        enableBiometricButton = v.findViewById(R.id.enableBiometricButton)
        continueWithoutBiometricButton = v.findViewById(R.id.continueWithoutBiometricButton)
        pinBlock = v.findViewById(R.id.pinBlock)
        biometricBlock = v.findViewById(R.id.biometricBlock)
        passcodeView = v.findViewById(R.id.passcode_view)
        error = v.findViewById(R.id.error)
        title1 = v.findViewById(R.id.title1)
        title2 = v.findViewById(R.id.title2)
        confirmBtn = v.findViewById(R.id.confirmBtn)

        passcodeView?.setPasscodeListener(passcodeListener)

        confirmBtn?.setOnClickListener {
            // An empty string is sent when no passcode view was found.
            fragment.confirmAuthPassword(passcodeView?.getPasscode() ?: "")
        }
    }

    fun processCurrentAuthSettings(authSettings:AuthSettings){

        // A stored non-empty PIN means the user must enter it first; a null or empty one leads
        // straight to choosing a new PIN.
        if(!authSettings.pin.isNullOrEmpty()){
            showEnterPasscode()
        }else{
            showSetPin()
        }
    }

    fun showEnterPasscode(){
        passcodeView?.clearPasscode()
        currentState = UpdateAuthViewState.RequestPassword
        confirmBtn?.visible(false)
        title1?.text = context?.getString(R.string.auth_login_biometrics_dialog_title)
        title2?.text = context?.getString(R.string.auth_login_enter_code_hint)
    }

    /**
     * Swaps the PIN block for the biometric block and leaves currentState unchanged, so passcode
     * completion still acts on the last PIN step.
     */
    fun showEnableBiometric(){
        pinBlock?.visible(false)
        biometricBlock?.visible(true)

        continueWithoutBiometricButton?.apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        continueWithoutBiometricButton?.setOnClickListener{
            fragment.disableBiometric()
        }

        enableBiometricButton?.setOnClickListener {
            fragment.showConfirmBiometricEnabled()
        }

    }

    fun showSetPin(){
        passcodeView?.clearPasscode()
        currentState = UpdateAuthViewState.SetNewPassword
        confirmBtn?.visible(false)
        title1?.text = context?.getString(R.string.select_passcode)
        title2?.text = context?.getString(R.string.select_passcode_description)
    }

    fun showPinConfirmation(){
        passcodeView?.clearPasscode()
        currentState = UpdateAuthViewState.ConfirmNewPassword
        confirmBtn?.visible(false)
        title1?.text = context?.getString(R.string.confirm_passcode)
        title2?.text = context?.getString(R.string.confirm_passcode_description)
    }

    private val passcodeListener = object : PasscodeView.PasscodeListener{
        override fun onInputChanged() {
            hideError()
        }

        override fun onDone() {
            // A null state, before any show method has run, makes completed input do nothing.
            when(currentState){
                is UpdateAuthViewState.RequestPassword ->
                    fragment.confirmAuthPassword(passcodeView?.getPasscode() ?: "")
                is UpdateAuthViewState.SetNewPassword -> {
                    // Kept for comparison, then the same view is cleared for the second entry.
                    newPin =  passcodeView?.getPasscode()
                    showPinConfirmation()
                }
                is UpdateAuthViewState.ConfirmNewPassword ->{
                    val passcode = passcodeView?.getPasscode()

                    // For example, 1234 then 1234 saves. Either 1234 then 1243 or an empty entry
                    // sends the user back to pick a new PIN with an error shown.
                    if (!passcode.isNullOrEmpty() && passcode == newPin){
                        fragment.saveNewPin(passcode)
                    }else{

                        showSetPin()
                        showError(context?.getString(R.string.auth_error_entries_different))
                    }
                }
                else -> Unit
            }
        }
    }
}
