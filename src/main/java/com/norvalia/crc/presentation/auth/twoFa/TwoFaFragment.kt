/*
 * Runs the two-factor verification screen, driven by the TwoFaData carried in the navigation
 * arguments. onViewCreated gives that data to the view model first, then binds the delegate to the
 * view, and then lets the delegate pick the layout for the sign-in mode. The delegate reports user
 * actions back through login and sendSms, which forward to the view model. The observers
 * registered in observe turn view-model output into navigation, SMS updates, progress and error
 * toasts.
 */
package com.norvalia.crc.presentation.auth.twoFa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.norvalia.crc.R
import com.norvalia.crc.extensions.getFont
import com.norvalia.crc.extensions.observe
import com.norvalia.crc.extensions.showProgress
import com.norvalia.crc.presentation.auth.ChooseRegionBottomSheet
import com.norvalia.crc.presentation.auth.SignInMode
import com.norvalia.crc.presentation.auth.TwoFaData
import com.norvalia.crc.presentation.global.BaseFragment
import org.kodein.di.direct
import org.kodein.di.generic.instance
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

class TwoFaFragment : BaseFragment(), ChooseRegionBottomSheet.OnRegionClickListener, TwoFaDelegate.IViewCallback {

    // The ViewModel factory is resolved from Kodein
    private val viewModel: TwoFaViewModel by lazy {
        // The lazy delegate creates the view model on first access in onViewCreated, scoped to
        // this fragment so it outlives configuration changes.
        val factory = direct.instance<ViewModelProvider.Factory>()
        ViewModelProviders.of(this, factory).get(TwoFaViewModel::class.java)
    }

    override val layoutRes get() = R.layout.fragment_two_fa

    /**
     * The delegate only gets the views in attachView, so any delegate call that touches views must
     * come after it.
     */
    private val delegate = TwoFaDelegate(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflater is cloned with the auth theme so every view the base class inflates from
        // layoutRes picks up AppTheme_Auth.
        val inflaterWithAuthTheme = inflater.cloneInContext(ContextThemeWrapper(activity, R.style.AppTheme_Auth))
        return super.onCreateView(inflaterWithAuthTheme, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // navArgs reads the fragment arguments through TwoFaFragmentArgs.fromBundle, which throws
        // if twoFaData is absent or null.
        val safeArgs: TwoFaFragmentArgs by navArgs()
        val twoFaData = safeArgs.twoFaData

        // The view model must hold the data before the delegate can trigger login or sendSms,
        // which call into it.
        viewModel.setTwoFaData(twoFaData)
        delegate.attachView(view)
        delegate.processTwoFaData(twoFaData)


        // Any mode other than NORVALIA falls through to the Em layout.
        if (twoFaData.signInMode == SignInMode.NORVALIA)
            delegate.showNorvalia()
        else delegate.showEm()

        context?.let {
            // The font is applied in code, and only while a context is attached.
            requireView().findViewById<EditText>(R.id.code).typeface = getFont(it, R.font.roboto_regular)
        }

        requireView().findViewById<TextView>(R.id.backToSignIn).setOnClickListener {
            findNavController().navigate(TwoFaFragmentDirections.actionTwoFaFragmentToSignInFragment())
        }
        observe()
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Runs for each child attached, including a bottom sheet restored after recreation, so the
        // listener link is rebuilt every time.
        if (childFragment is ChooseRegionBottomSheet) childFragment.listener = this
    }


    override fun onRegionOnClick(region: String) {
    }

    private fun observe() {
        // Each observer reads events through contentOrNullIfUsed, so its action is skipped
        // whenever that returns null.
        viewModel.onAuthFlow().observe(viewLifecycleOwner) {
            it.contentOrNullIfUsed?.let {
                findNavController().navigate(TwoFaFragmentDirections.actionToFaFragmentToUpdateAuthFragment(true))
            }

        }
        viewModel.onSuccess().observe(viewLifecycleOwner) {
            it.contentOrNullIfUsed?.let {
                println()
            }
        }

        viewModel.onSmsSent().observe(viewLifecycleOwner) {
            // Each SMS-sent payload goes straight to the delegate.
            it.contentOrNullIfUsed?.let(delegate::onSmsSent)
        }

        viewModel.openDeviceList().observe(viewLifecycleOwner) { event ->
            event.contentOrNullIfUsed?.let {
                findNavController().navigate(TwoFaFragmentDirections.actiontToFaFragmentToDeviceListFragment())
            }
        }

        viewModel.onShowProgress.observe(viewLifecycleOwner) {
            // Each emitted value shows or hides the progress bar.
            requireView().findViewById<ProgressBar>(R.id.progressBar).showProgress(it)
        }

        viewModel.onFailure.observe(viewLifecycleOwner) {
            // Each failure value is shown as a short toast.
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        // The countdown holds the delegate's views; it ends with the screen.
        delegate.cancelCounter()
        super.onDestroy()
    }

    override fun login(twoFaData: TwoFaData) {
        // The keyboard is closed before verification starts so it does not cover the progress or
        // result.
        hideSoftKeyboard()
        viewModel.verifyTwoFa(twoFaData)
    }

    override fun sendSms(otpKey: String) {
        viewModel.sendSms(otpKey)
    }
}
