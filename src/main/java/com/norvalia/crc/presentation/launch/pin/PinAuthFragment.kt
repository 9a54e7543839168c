/*
 * Shows the PIN screen. It loads the saved auth settings from Hawk, checks an entered passcode
 * against the stored pin and, if biometrics are enabled, also offers a biometric prompt. Either
 * success calls the ViewModel's continueStart, and the fragment observes the resulting
 * navigationAction emission to move to the device list. A wrong passcode shows an error that
 * clears itself after two seconds.
 */
package com.norvalia.crc.presentation.launch.pin

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.norvalia.crc.Constants
import com.norvalia.crc.R
import com.norvalia.crc.extensions.observe
import com.norvalia.crc.extensions.visible
import com.norvalia.crc.presentation.global.BaseFragment
import com.norvalia.crc.presentation.settings.auth.AuthSettings
import com.norvalia.crc.widget.passcode.PasscodeView
import com.orhanobut.hawk.Hawk
import org.kodein.di.direct
import org.kodein.di.generic.instance

class PinAuthFragment : BaseFragment(){
    
    override val layoutRes = R.layout.fragment_pin
    
    /**
     * Created on first use through the Kodein-provided ViewModelProvider.Factory and scoped to
     * this fragment.
     */
    private val viewModel: PinAuthViewModel by lazy {
        ViewModelProviders.of(this, direct.instance<ViewModelProvider.Factory>()).get(PinAuthViewModel::class.java)
    }
    
    private var passcodeView: PasscodeView? = null
    private var error: TextView? = null
    private var currentAuthSettings: AuthSettings? = null
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        currentAuthSettings = Hawk.get(Constants.Hawk.CURRENT_AUTH_SETTINGS)
        
        error = view.findViewById(R.id.error)
        passcodeView = view.findViewById(R.id.passcode_view)
        
        passcodeView?.setPasscodeListener(object : PasscodeView.PasscodeListener {
            override fun onDone() {
                var progress: ProgressBar = requireView().findViewById(R.id.progressBar)
                progress.visible(true)
                // Plain equality with the stored pin. On a match the progress bar stays shown
                // until navigation happens.
                if (passcodeView?.passcode == currentAuthSettings?.pin) {
                    viewModel.continueStart()
                } else {
                    progress.visible(false)
                    showError(requireContext().getString(R.string.auth_login_passcode_error))
                }
            }
            
            override fun onInputChanged() {
            }
        })
        
        // Errors and failed attempts are not handled, so the passcode view remains the way in when
        // the prompt does not succeed.
        if (currentAuthSettings?.isBiometricEnabled == true) {
            showBiometrics(null, callback = object : AuthenticationCallback {
                override fun onError(errorCode: Int) {
                }
                
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    var progress: ProgressBar = requireView().findViewById(R.id.progressBar)
                    progress.visible(true)
                    viewModel.continueStart()
                }
                
                override fun onAuthenticationFailed() {
                }
            })
        }
        
        /*
        * LiveData observing
        * */
        viewModel.navigationAction.observe(viewLifecycleOwner) {
            // The emitted id is not read; any emission navigates with this fragment's own
            // directions.
            findNavController()
                .navigate(PinAuthFragmentDirections.actionPinAuthFragmentToDeviceListFragment())
        }
        
    }
    
    /**
     * Clears the typed passcode and shows err, then posts hideError to the main looper after 2000
     * ms. Each call posts its own delayed reset.
     */
    fun showError(err: String) {
        passcodeView?.clearPasscode()
        error?.text = err
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(
            { hideError() },
            2_000
        )
    }
    
    fun hideError() {
        error?.text = ""
    }
}
