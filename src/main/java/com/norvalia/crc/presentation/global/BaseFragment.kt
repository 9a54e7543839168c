/*
 * Base fragment that inflates the subclass's layoutRes and adds network, keyboard and biometric
 * helpers. onCreateView hides the soft keyboard and watches connectivity for the view's lifetime.
 * It passes each change to onNetworkChanged, which shows or dismisses the no-network dialog, found
 * by its tag. showBiometrics builds prompt info and a fresh BiometricPrompt on each call. The
 * prompt's results are forwarded to the caller's AuthenticationCallback on the main thread.
 * Dependencies come from Kodein through the kodein delegate.
 */
package com.norvalia.crc.presentation.global

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.norvalia.crc.R
import com.norvalia.crc.network.ConnectionLiveData
import com.norvalia.crc.network.NoNetworkConnectionDialog
import com.norvalia.crc.biometric.BiometricPromptCallback
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein

abstract class BaseFragment : Fragment(), KodeinAware {

    override val kodein: Kodein by kodein()
    private var biometricPrompt: BiometricPrompt? = null


    abstract val layoutRes: Int


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        // Bound to viewLifecycleOwner, so each new view gets a fresh subscription and the old one
        // ends when its view is destroyed.
        ConnectionLiveData(requireActivity()).observe(viewLifecycleOwner, Observer { isNetworkAvailable ->
            onNetworkChanged(isNetworkAvailable)
        })
        return inflater.inflate(layoutRes, container, false)
    }


    /**
     * Subclasses that override this without calling super lose the automatic dialog handling.
     */
    open fun onNetworkChanged(isNetworkAvailable: Boolean) {
        println()
        if (isNetworkAvailable) {
            hideNoNetworkConnectionDialog()
        } else {
            showNoNetworkConnectionDialog()
        }
    }

    private fun showNoNetworkConnectionDialog() {
        val dialog = NoNetworkConnectionDialog.newInstance()

        // The tag check keeps repeated offline reports from stacking several dialogs; if the
        // fragment has no manager, nothing is shown.
        fragmentManager?.let { fm ->
            if (fm.findFragmentByTag(NoNetworkConnectionDialog.TAG) == null) {
                dialog.show(fm, NoNetworkConnectionDialog.TAG)
            }
        }
    }

    private fun hideNoNetworkConnectionDialog() {
        val fragment = fragmentManager?.findFragmentByTag(NoNetworkConnectionDialog.TAG)
        if (fragment != null)
            (fragment as DialogFragment).dismiss()
    }

    protected fun hideSoftKeyboard() {
        // Needs a focused view to supply the window token; with no focus the call does nothing.
        activity?.currentFocus?.let { view ->
            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                view.windowToken,
                0
            )
        }
    }

    protected fun showSoftKeyboard(view: View) {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(
            view,
            0
        )
    }

    protected fun showBiometrics(
        text: String?,
        enablePasscodeFallback: Boolean = true,
        callback: AuthenticationCallback
    ) {
        val promptInfo: BiometricPrompt.PromptInfo = createPromptInfo(text, enablePasscodeFallback)

        // A new prompt is built for every request, so each call gets its own callback wiring.
        createBiometricPrompt(callback).authenticate(promptInfo)
    }

    private fun createBiometricPrompt(callback: AuthenticationCallback): BiometricPrompt {
        // The main executor makes all three callbacks arrive on the UI thread.
        val executor = ContextCompat.getMainExecutor(requireContext())

        return BiometricPrompt(
            this,
            executor,
            object : BiometricPromptCallback() {
                // Only the error code is forwarded; errString is not passed on.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    callback.onError(errorCode)
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    callback.onAuthenticationSucceeded(result)
                }

                // Reports a rejected attempt, such as an unrecognised fingerprint; the prompt
                // stays open for another try.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    callback.onAuthenticationFailed()
                }
            })
    }

    fun createPromptInfo(
        description: String?,
        enablePasscodeFallback: Boolean
    ): BiometricPrompt.PromptInfo {
        val builder = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.auth_login_biometrics_dialog_title))
            .setDescription(description)
            .setConfirmationRequired(true)

        // BiometricPrompt requires negative button text when device credentials are not allowed;
        // the flag only changes the label, and a tap arrives through onError.
        builder.setNegativeButtonText(
            if (enablePasscodeFallback) {
                getString(R.string.auth_login_biometrics_dialog_cancel_passcode)
            } else {
                getString(R.string.cancel)
            }
        )


        return builder.build()
    }

    interface AuthenticationCallback {
        fun onError(errorCode: Int)
        fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult)
        fun onAuthenticationFailed()
    }
}
