/*
 * Lets the user change the app's unlock PIN and biometric setting, with UpdateAuthViewModel doing
 * the saving and checking and ViewDelegate drawing each step. On view creation the fragment reads
 * the isLogin argument. In that after-login case it goes straight to the set-PIN step. Otherwise
 * it asks the view model for the current auth settings and first confirms the existing passcode or
 * biometric. The delegate calls the public methods (confirmAuthPassword, saveNewPin,
 * showConfirmBiometricEnabled, disableBiometric), which forward actions to the view model. Results
 * return as events observed in initLiveData, which move the screen to the next step or call
 * goBack.
 */
package com.norvalia.crc.presentation.settings.auth

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.norvalia.crc.R
import com.norvalia.crc.presentation.global.BaseFragment
import kotlinx.coroutines.flow.collectLatest
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

class UpdateAuthFragment : BaseFragment() {
    /**
     * Assigned from the navigation arguments in onViewCreated before initLiveData reads it; it
     * picks both the first step shown and where goBack leads.
     */
    private var afterLoginFlow: Boolean = false
    override val layoutRes: Int = R.layout.fragment_update_auth
    internal val viewDelegate = ViewDelegate(this)
    /**
     * Lazy, so the view model is first built on use inside onViewCreated, with the factory taken
     * from the Kodein container.
     */
    private val viewModel: UpdateAuthViewModel by lazy {
        ViewModelProviders.of(this, direct.instance<ViewModelProvider.Factory>()).get(UpdateAuthViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args: UpdateAuthFragmentArgs by navArgs()
        // Must be set before initLiveData runs, since its last step branches on this flag.
        this.afterLoginFlow = args.isLogin

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            goBack()
        }
        val viewState = viewModel.viewState
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewState.collectLatest { state ->
                processViewState(state)
            }
        }

        // The delegate has to be bound before initLiveData, which may call viewDelegate.showSetPin
        // straight away in the after-login flow.
        viewDelegate.bindView(view)
        initLiveData()
    }

    private fun goBack() {
        // In the after-login flow it navigates forward to the sign-in screen with true as its
        // argument; otherwise it pops back to the previous screen.
        if (afterLoginFlow) {
            findNavController().navigate(UpdateAuthFragmentDirections.actionUpdateAuthFragmentToSignInFragment(true))
        } else {
            findNavController().popBackStack()
        }
    }

    /**
     * Each observer acts only when getContentOrNullIfUsed returns content, and the observers are
     * tied to viewLifecycleOwner.
     */
    private fun initLiveData() {
        viewModel.onBiometricSaved().observe(viewLifecycleOwner) {
            if (it.getContentOrNullIfUsed() != null) {
                goBack()
            }
        }
        viewModel.onNewPinSaved().observe(viewLifecycleOwner) {
            if (it.getContentOrNullIfUsed() != null) {
                hideSoftKeyboard()
                val biometricManager = BiometricManager.from(requireContext())
                // Biometrics are offered only when canAuthenticate reports BIOMETRIC_SUCCESS; any
                // other status, such as no hardware or nothing enrolled, ends the flow with
                // goBack.
                when (biometricManager.canAuthenticate()) {
                    BiometricManager.BIOMETRIC_SUCCESS -> {
                        viewDelegate.showEnableBiometric()
                    }
                    else -> {
                        goBack()
                    }
                }
            }
        }
        viewModel.onAuthSuccess().observe(viewLifecycleOwner) {
            // Carries the result of confirmAuthPassword: true moves on to the set-PIN step, and
            // false keeps the user on this step with an incorrect-PIN error.
            it.getContentOrNullIfUsed()?.let { success ->
                if (success) {
                    hideSoftKeyboard()
                    viewDelegate.showSetPin()
                } else {
                    viewDelegate.showError(requireContext().getString(R.string.error_incorrect_pin_code))
                }
            }
        }
        viewModel.onCurrentAuthSettings().observe(viewLifecycleOwner) {
            it.getContentOrNullIfUsed()?.let { authSettings ->
                if (authSettings.isBiometricEnabled) {
                    viewDelegate.showEnterPasscode()
                    showBiometrics(null, callback = object : BaseFragment.AuthenticationCallback {
                        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                            Timber.i("AuthenticationCallback --> onAuthenticationSucceeded")
                            viewDelegate.showSetPin()
                        }

                        override fun onAuthenticationFailed() {
                            Timber.i("AuthenticationCallback --> onAuthenticationFailed")
                        }

                        override fun onError(errorCode: Int) {
                            Timber.i("AuthenticationCallback --> onError($errorCode)")
                        }

                    })
                } else {
                    viewDelegate.processCurrentAuthSettings(authSettings)
                }
            }
        }
        // Runs after every observer is registered, so the loaded settings have a listener; in the
        // after-login flow the check of the current credential is skipped.
        if (afterLoginFlow) {
            viewDelegate.showSetPin()
        } else {
            viewModel.processAction(UpdateAuthAction.LoadCurrentAuthSettings)
        }
    }

    /**
     * A successful prompt saves biometrics as enabled, whose onBiometricSaved event then triggers
     * goBack; failure or error only logs and leaves the setting unchanged.
     */
    fun showConfirmBiometricEnabled() {
        showBiometrics(null, false, object : BaseFragment.AuthenticationCallback {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                Timber.i("showConfirmBiometricEnabled AuthenticationCallback --> onAuthenticationSucceeded")
                viewModel.processAction(UpdateAuthAction.SaveEnableBiometric(isBioEnabled = true))
            }

            override fun onAuthenticationFailed() {
                Timber.i("showConfirmBiometricEnabled AuthenticationCallback --> onAuthenticationFailed")
            }

            override fun onError(errorCode: Int) {
                Timber.i("showConfirmBiometricEnabled AuthenticationCallback --> onError($errorCode)")
            }

        })
    }

    fun disableBiometric() {
        viewModel.processAction(UpdateAuthAction.SaveEnableBiometric(isBioEnabled = false))
    }

    fun saveNewPin(newPin: String) {
        viewModel.processAction(UpdateAuthAction.SaveNewPin(pin = newPin))
    }

    /**
     * Calls the view model directly instead of through processAction; the outcome comes back
     * through onAuthSuccess.
     */
    fun confirmAuthPassword(pass: String) {
        viewModel.confirmAuthPassword(pass = pass)
    }

    private fun processViewState(viewState: UpdateAuthViewState) {
        when (viewState) {
            UpdateAuthViewState.ConfirmNewPassword -> TODO()
            UpdateAuthViewState.RequestBiometric -> TODO()
            UpdateAuthViewState.RequestPassword -> TODO()
            UpdateAuthViewState.SetNewPassword -> TODO()
        }
    }

}
