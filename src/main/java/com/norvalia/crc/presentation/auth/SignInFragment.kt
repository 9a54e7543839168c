/*
 * Runs the sign-in screen, which offers two login modes and two regions. The fragment restores the
 * last region and login method from Hawk storage and wires the form fields, region buttons and
 * popups to SignInViewModel through SignInUiDelegate. It then reacts to the view model's LiveData
 * streams by navigating, opening links, showing dialogs, field errors, progress or a snackbar. The
 * delegate has to be attached to the view before any of its display calls. All observers are
 * registered last and tied to viewLifecycleOwner, so they stop when the view is destroyed.
 */
package com.norvalia.crc.presentation.auth

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.snackbar.Snackbar
import com.norvalia.crc.Constants
import com.norvalia.crc.R
import com.norvalia.crc.extensions.dip
import com.norvalia.crc.extensions.getFont
import com.norvalia.crc.extensions.observe
import com.norvalia.crc.extensions.showAlertDialog
import com.norvalia.crc.extensions.showProgress
import com.norvalia.crc.presentation.global.ActionTextWatcher
import com.norvalia.crc.presentation.global.BaseFragment
import com.norvalia.crc.presentation.global.MainActivity
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.fragment_sign_in.*
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Serves as the bottom sheet's region listener and as the delegate's view callback, whose login()
 * sends the form to the view model.
 */
class SignInFragment : BaseFragment(), ChooseRegionBottomSheet.OnRegionClickListener,
    SignInUiDelegate.IViewCallback {

    override val layoutRes = R.layout.fragment_sign_in

    /**
     * Created lazily on first use and scoped to this fragment, using the factory resolved from
     * Kodein.
     */
    internal val viewModel: SignInViewModel by lazy {
        ViewModelProviders.of(
            this,
            direct.instance<ViewModelProvider.Factory>()
        )[SignInViewModel::class.java]
    }

    /**
     * Receives this fragment as its callback at construction; it only gets views between
     * attachView and detachView.
     */
    private val delegate = SignInUiDelegate(this)

    /**
     * Both popup references are kept so that onPause can dismiss whichever one is open.
     */
    private var usernamesPopup: ListPopupWindow? = null
    private var loginMethodPopup: PopupWindow? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Wraps the activity in AppTheme_Auth and clones the inflater, so views inflated by the
        // base implementation take the auth theme while the activity keeps its own theme.
        val authContext = ContextThemeWrapper(activity, R.style.AppTheme_Auth)
        val contextAwareInflator = inflater.cloneInContext(authContext)
        return super.onCreateView(contextAwareInflator, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner and enabled from the start. A back press asks for
        // confirmation and finishes the activity instead of popping this screen; the callback is
        // removed with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showAlertDialog(requireActivity()) {
                    setMessage("Do you really want to leave the app?")
                    setPositiveButton("Yes, I do") { _, _ -> (requireActivity() as MainActivity).finish() }
                    setNegativeButton("No, I don't") { _, _ -> }
                }
            }
        })

        // When the navigation argument is set, XMPP is started and the dashboard opened, and the
        // rest of the view setup still runs.
        if (navArgs<SignInFragmentArgs>().value.isAfterAuthSetup) viewModel.startXmppAndGoToDashboard()

        // Must come before the label, region and mode calls below, since they all act on the
        // attached views.
        delegate.attachView(view)
        delegate.setLoginMethodText(viewModel.signInMode)

        // A stored region wins only when it is non-empty, for the sign-in as for the buttons. A
        // missing or empty value falls back to the view model's region.
        Hawk.get<String>(Constants.Hawk.LAST_SELECTED_REGION, null)?.takeIf { it.isNotEmpty() }?.also { viewModel.setNewRegion(it); delegate.selectRegion(it) }
            ?: run { delegate.selectRegion(viewModel.selectedRegion) }

        // A stored method overrides the view model's mode, and a missing one leaves it as it is.
        Hawk.get<SignInMode>(Constants.Hawk.LAST_LOGIN_METHOD, null)?.also { viewModel.signInMode = it }

        // NORVALIA shows one form layout, and every other mode shows the other.
        if (viewModel.signInMode == SignInMode.NORVALIA) delegate.showNorvalia()
        else delegate.showEm()

        // Applies the font to the layouts, which style their hint and error text; this is skipped
        // while no context is attached.
        context?.let { ctx ->
            tilEmail.typeface = ctx.getFont(R.font.roboto_regular)
            tilDomain.typeface = ctx.getFont(R.font.roboto_regular)
            tilLogin.typeface = ctx.getFont(R.font.roboto_regular)
            tilPassword.typeface = ctx.getFont(R.font.roboto_regular)
        }

        // The dropdown icon and the history button appear only when saved usernames exist, and
        // this is checked once per view creation.
        if (viewModel.savedUsernames.isEmpty()) {
            etEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            showLastUsernames.visibility = View.GONE
        } else {
            etEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sign_in_dropdown, 0)
            showLastUsernames.visibility = View.VISIBLE
        }

        // Each watcher clears its own field's error as soon as that text changes, but only while
        // errors are enabled on that layout.
        etEmail.addTextChangedListener(ActionTextWatcher {
            if (tilEmail.isErrorEnabled) tilEmail.error = ""
        })
        etDomain.addTextChangedListener(ActionTextWatcher {
            if (tilDomain.isErrorEnabled) tilDomain.error = ""
        })
        etLogin.addTextChangedListener(ActionTextWatcher {
            if (tilLogin.isErrorEnabled) tilLogin.error = ""
        })
        etPassword.addTextChangedListener(ActionTextWatcher {
            if (tilPassword.isErrorEnabled) tilPassword.error = ""
        })

        // Each region button updates both the view model and the delegate's highlight, the same
        // pair used when a stored region is restored.
        regionEU.setOnClickListener {
            viewModel.setNewRegion("EU")
                .also { delegate.selectRegion("EU") }
        }

        regionUS.setOnClickListener {
            viewModel.setNewRegion("US")
                .also { delegate.selectRegion("US") }
        }

        // The keyboard is hidden before the popup opens. The chosen method goes to the view model,
        // which answers through updateUI.
        loginMethod.setOnClickListener {
            hideSoftKeyboard()
            loginMethodPopup = delegate.showLoginMethodPopup(viewModel.signInMode) {
                viewModel.changeLoginMethod(it)
            }
        }

        showLastUsernames.setOnClickListener {
            hideSoftKeyboard()
            usernamesPopup = delegate.showUsernamesPopup(viewModel.savedUsernames)
        }

        forgotPassword.setOnClickListener { viewModel.forgotPassword() }

        // The sheet's listener is set in onAttachFragment, so a picked region reaches
        // onRegionOnClick even when the sheet is recreated by childFragmentManager.
        signUp.setOnClickListener {
            ChooseRegionBottomSheet().also {
                it.show(childFragmentManager, it.tag)
            }
        }

        // setImportantForAutofill exists only from API 26, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            etEmail.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO)
            etDomain.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO)
            etLogin.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO)
            etPassword.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO)
        }

        observe()
    }

    /**
     * Runs for each child attached, including a restored bottom sheet, and sets this fragment as
     * its listener again.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        when (childFragment) {
            is ChooseRegionBottomSheet -> childFragment.listener = this
        }
    }

    /**
     * A popup is dismissed and its reference cleared only if it is currently showing.
     */
    override fun onPause() {
        usernamesPopup?.let { popup ->
            if (popup.isShowing) {
                popup.dismiss()
                usernamesPopup = null
            }
        }

        loginMethodPopup?.let { popup ->
            if (popup.isShowing) {
                popup.dismiss()
                loginMethodPopup = null
            }
        }

        super.onPause()
    }

    /**
     * The delegate drops its views once the view hierarchy is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        delegate.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Each field's error is read back from the saved bundle; a null bundle or an absent key sets
     * that error to null.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        tilEmail.error = savedInstanceState?.getString(KEY_EMAIL_ERROR)
        tilDomain.error = savedInstanceState?.getString(KEY_DOMAIN_ERROR)
        tilLogin.error = savedInstanceState?.getString(KEY_LOGIN_ERROR)
        tilPassword.error = savedInstanceState?.getString(KEY_PASS_ERROR)
    }

    /**
     * A region picked in the bottom sheet starts sign-up for that region.
     */
    override fun onRegionOnClick(region: String) {
        viewModel.signUp(region)
    }

    private fun observe() {
        // Navigation happens only when contentOrNullIfUsed returns content, and the argument true
        // is passed to the update-auth screen.
        viewModel.onAuthFlow().observe(viewLifecycleOwner) {
            it.contentOrNullIfUsed?.let {
                findNavController().navigate(
                    SignInFragmentDirections.actionSettingsFragmentToUpdateAuthFragment(
                        true
                    )
                )
            }
        }

        // The event carries a portal URL, which opens through ACTION_VIEW only if the user
        // confirms.
        viewModel.onTwoFaSetupRequired().observe(viewLifecycleOwner) {
            it.contentOrNullIfUsed?.let { portalUrl ->
                showAlertDialog(requireActivity()) {
                    setMessage("This portal uses two-factor authentication (2FA). Unfortunately this is not configured properly. You need to complete the 2FA setup on the portal.")
                    setPositiveButton("Go to portal") { _, _ ->
                        ContextCompat.startActivity(
                            context,
                            Intent(Intent.ACTION_VIEW, Uri.parse(portalUrl)),
                            null
                        )
                    }
                    setNegativeButton("Cancel") { _, _ -> }
                }
            }
        }

        // Each emitted value is passed straight to the two-factor screen as its argument.
        viewModel.onTwoFa.observe(viewLifecycleOwner) { twoFaData ->
            findNavController().navigate(
                SignInFragmentDirections.actionSignInFragmentToTwoFaFragment(twoFaData)
            )
        }

        // Saves the mode to Hawk so the next view creation restores it, then updates the label and
        // switches the form layout.
        viewModel.updateUI.observe(viewLifecycleOwner) {
            Hawk.put(Constants.Hawk.LAST_LOGIN_METHOD, it)
            delegate.setLoginMethodText(it)
            if (it == SignInMode.NORVALIA) delegate.showNorvalia()
            else delegate.showEm()
        }

        // Routes the message to the layout matching the failing field; the text watchers clear it
        // again on the next edit.
        viewModel.validationError.observe(viewLifecycleOwner) {
            when (it.field) {
                ValidationFailure.FieldType.EMAIL -> tilEmail.error = it.message
                ValidationFailure.FieldType.DOMAIN -> tilDomain.error = it.message
                ValidationFailure.FieldType.LOGIN -> tilLogin.error = it.message
                ValidationFailure.FieldType.PASSWORD -> tilPassword.error = it.message
            }
        }

        // Only a true value navigates, and false is ignored.
        viewModel.openDeviceList.observe(viewLifecycleOwner) {
            if (it) {
                findNavController().navigate(R.id.actionSignInFragmentToDeviceListFragment)
            }
        }

        // The flag starts the viewer as a new task. If no app can handle the URL, the error is
        // only logged.
        viewModel.openUrl.observe(viewLifecycleOwner) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW).run {
                    data = Uri.parse(it)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }

        // INVISIBLE hides the form while keeping its space, so the layout does not jump while
        // progress shows.
        viewModel.onShowProgress.observe(viewLifecycleOwner) {
            progressBar.showProgress(it)
            login_block.visibility = if (it) View.INVISIBLE else View.VISIBLE
        }

        viewModel.onFailure.observe(viewLifecycleOwner) {
            // The snackbar is anchored on the form block, and its view is restyled before show().
            Snackbar.make(login_block, it, Snackbar.LENGTH_LONG)
                .setAction(null, null).apply {
                    // Add 8dp margin around the Snackbar
                    val margin = context.dip(8)
                    (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        setMargins(margin, margin, margin, margin)
                        // The changed params are assigned back so the view lays out again with the
                        // new margins.
                        view.layoutParams = this
                    }
                    // Apply the custom Snackbar background
                    view.background = ContextCompat.getDrawable(context, R.drawable.bg_snackbar)
                    // Raise the Snackbar by 6dp
                    view.elevation = context.dip(6).toFloat()
                }.show()
        }
    }

    /**
     * Callback entry point from the delegate's view interface.
     */
    override fun login() = doLogin()

    private fun doLogin() {
        // Focus is cleared from all four fields and the keyboard hidden before the raw texts and
        // the remember-me state are sent. Any field errors come back through validationError.
        arrayOf(
            etEmail, etDomain, etLogin, etPassword
        ).forEach { it.clearFocus() }

        hideSoftKeyboard()

        viewModel.login(
            etEmail.text.toString(),
            etDomain.text.toString(),
            etLogin.text.toString(),
            etPassword.text.toString(),
            rememberMe.isChecked
        )
    }

    /**
     * Bundle keys that onViewStateRestored reads the four field errors from.
     */
    companion object {
        private const val KEY_EMAIL_ERROR = "emailError"
        private const val KEY_DOMAIN_ERROR = "domainError"
        private const val KEY_LOGIN_ERROR = "loginError"
        private const val KEY_PASS_ERROR = "passError"
    }
}
