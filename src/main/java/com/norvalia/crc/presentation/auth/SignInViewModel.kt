/*
 * Drives the sign-in screen by checking the entered fields, calling one of two auth interactors
 * according to signInMode, and reporting each outcome through its own LiveData stream for the view
 * to observe. login is the entry point. Both paths validate on the calling thread before launching
 * a coroutine in viewModelScope, which sets showProgress around the network call. A successful
 * sign-in saves the session through its interactor, then either posts an auth-flow event when
 * rememberMe is set or initializes rcLib and opens the device list. selectedRegion is shared
 * state: setNewRegion persists it, and sign-in and password reset read it.
 */
package com.norvalia.crc.presentation.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alvinix.rclib.JniRcLib
import com.norvalia.crc.Constants
import com.norvalia.crc.R
import com.norvalia.crc.extensions.Event
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.model.interactor.auth.EMAuthInteractor
import com.norvalia.crc.model.interactor.auth.NorvaliaAuthInteractor
import com.norvalia.crc.model.system.ResourceManager
import com.norvalia.crc.model.system.Validator
import com.norvalia.crc.presentation.global.ActionLiveData
import com.norvalia.crc.presentation.global.BaseViewModel
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Keeps the chosen sign-in mode and region between calls. rcLib is initialized only after a
 * successful sign-in without rememberMe.
 */
class SignInViewModel(
    private val norvaliaAuthInteractor: NorvaliaAuthInteractor,
    private val emAuthInteractor: EMAuthInteractor,
    private val resourceManager: ResourceManager,
    private val validator: Validator,
    private val prefs: PreferencesManager,
    private val rcLib: JniRcLib
) : BaseViewModel() {

    /**
     * The two-factor setup URL and the signal to run the remembered-login auth flow are wrapped in
     * Event. The other streams use ActionLiveData.
     */
    private val _twoFaSetupRequiredLiveData = MutableLiveData<Event<String>>()
    fun onTwoFaSetupRequired(): LiveData<Event<String>> = _twoFaSetupRequiredLiveData
    private val _runAuthFlowLiveData = MutableLiveData<Event<Unit>>()
    fun onAuthFlow(): LiveData<Event<Unit>> = _runAuthFlowLiveData

    /**
     * Emits the new mode on each changeLoginMethod call so the view can swap its input fields.
     */
    private val _updateUI = ActionLiveData<SignInMode>()
    val updateUI: LiveData<SignInMode>
        get() = _updateUI

    private val _validationError = ActionLiveData<ValidationFailure>()
    val validationError: LiveData<ValidationFailure>
        get() = _validationError

    private val _openDeviceList = ActionLiveData<Boolean>()
    val openDeviceList: LiveData<Boolean>
        get() = _openDeviceList

    private val _openUrl = ActionLiveData<String>()
    val openUrl: LiveData<String>
        get() = _openUrl

    private val _twoFa = ActionLiveData<TwoFaData>()
    val onTwoFa: LiveData<TwoFaData>
        get() = _twoFa

    /**
     * Taken from the interactor once, when the view model is constructed.
     */
    val savedUsernames = norvaliaAuthInteractor.getLastLoggedInUsers()
    /**
     * login reads this to pick its path. Any value other than the initial one sends login to the
     * endpoint-manager path.
     */
    var signInMode : SignInMode = SignInMode.NORVALIA
    /**
     * This stays "US" until setNewRegion is called. It feeds Norvalia sign-in and password reset,
     * but signUp takes its own region.
     */
    var selectedRegion = "US"
        private set

    fun changeLoginMethod(newMode: SignInMode) {
        signInMode = newMode
        _updateUI.value = newMode
    }

    /**
     * Writes the region to Hawk and to prefs before updating the field. Sign-in and password reset
     * use the in-memory value.
     */
    fun setNewRegion(region:String){
        Hawk.put(Constants.Hawk.LAST_SELECTED_REGION, region)
        prefs.saveRegion(region)
        selectedRegion = region
    }
    /**
     * Only the active mode's fields are used: email for the default mode, domain and login for the
     * other, and password for both. Every input is trimmed, and the domain is also lowercased, so
     * " MyDomain " is checked and sent as "mydomain".
     */
    fun login(email: String, domain: String, login: String, password: String, rememberMe: Boolean) {
        if (signInMode == SignInMode.NORVALIA)
            norvaliaSignIn(email.trim(), password.trim(), rememberMe, selectedRegion)
        else
            emSignIn(domain.trim().lowercase(), login.trim(), password.trim(), rememberMe)
    }

    private fun norvaliaSignIn(email: String, password: String, rememberMe: Boolean, region: String) {
        // Every check runs before any request, so each bad field reports its own error. The format
        // check is skipped when the email is empty. For example, an empty email and an empty
        // password emit two errors, email first and then password, and no request is sent.
        var isValidFields = true
        if (email.isEmpty()) {
            _validationError.value = ValidationFailure(resourceManager.getString(R.string.error_email_is_required_field), ValidationFailure.FieldType.EMAIL)
            isValidFields = false
        }
        if (isValidFields && !validator.validateEmail(email)) {
            _validationError.value = ValidationFailure(resourceManager.getString(R.string.error_email_is_invalid), ValidationFailure.FieldType.EMAIL)
            isValidFields = false
        }
        if (password.isEmpty()) {
            _validationError.value = ValidationFailure(resourceManager.getString(R.string.error_password_is_required_field), ValidationFailure.FieldType.PASSWORD)
            isValidFields = false
        }

        if (isValidFields) {
            // showProgress is set here and cleared after the when block, so each response branch
            // finishes with progress turned off.
            viewModelScope.launch {
                showProgress.value = true

                val response = norvaliaAuthInteractor.auth(email, password, region)
                // The response code picks the outcome. Any code not listed, including a null one,
                // is reported as wrong credentials.
                when (response.code) {
                    "OTP_REQUIRED" -> {
                        // Password, rememberMe and region travel in the two-factor data so the
                        // next step can finish sign-in without asking again. A missing otpKey
                        // becomes an empty string. An otpType other than "sms" or "authenticator",
                        // or a missing one, maps to UNKNOWN.
                        _twoFa.postValue(TwoFaData(
                            SignInMode.NORVALIA,
                            otpKey = response.data?.otpKey ?: "",
                            type = when (response.data?.otpType) {
                                "sms" -> TwoFaData.Type.SMS
                                "authenticator" -> TwoFaData.Type.AUTHENTICATOR
                                else -> TwoFaData.Type.UNKNOWN
                            },
                            authData = TwoFaData.AuthData(
                                password = password,
                                rememberMe = rememberMe,
                                selectedRegion = region
                            )
                        ))
                    }
                    "OTP_CONF_REQUIRED" -> {
                        // Carries the auth URL that prefs gives for the stored region, so the view
                        // can open two-factor setup.
                        _twoFaSetupRequiredLiveData.postValue(Event(prefs.authUrlByRegion))
                    }
                    "ERR_PASS_EXPIRED" -> {
                        failure.value = resourceManager.getString(R.string.error_pass_expired)
                    }
                    "SUCCESS_AUTHENTICATION" -> {
                        // A success code without a token is reported as a try-again failure, and
                        // nothing is saved.
                        if(response.data?.token != null) {
                            // Session data and the last username are stored before navigation, so
                            // they are in place before the next screen starts.
                            norvaliaAuthInteractor.saveUserData(response.data.token, response.data.sessionData!!, password, rememberMe, selectedRegion)
                            norvaliaAuthInteractor.saveLastLoggedInUser(response.data.sessionData.email)
                            // rememberMe picks the next step. True posts the auth-flow event;
                            // false initializes rcLib here and opens the device list.
                            if (rememberMe)
                                _runAuthFlowLiveData.postValue(Event(Unit))
                            else
                                startXmppAndGoToDashboard()
                        }
                        else {
                            failure.value = resourceManager.getString(R.string.error_try_again_later)
                        }
                    }
                    else -> {
                        failure.value = resourceManager.getString(R.string.error_enter_norvalia_correct_credentials)
                    }
                }

                showProgress.value = false
            }
        }
    }

    private fun emSignIn(domain: String, login: String, password: String, rememberMe: Boolean) {
        // Follows the same pattern as the default path. The domain format check runs only on a
        // non-empty domain, while login and password are checked on their own, so one attempt can
        // emit up to three errors.
        var isValidFields = true
        if (domain.isEmpty()) {
            _validationError.value = ValidationFailure(resourceManager.getString(R.string.error_domain_is_required_field), ValidationFailure.FieldType.DOMAIN)
            isValidFields = false
        }
        if (!validator.validateDomain(domain) && isValidFields) {
            _validationError.value = ValidationFailure(resourceManager.getString(R.string.error_domain_is_incorrect), ValidationFailure.FieldType.DOMAIN)
            isValidFields = false
        }
        if (login.isEmpty()) {
            _validationError.value = ValidationFailure(resourceManager.getString(R.string.error_login_is_required_field), ValidationFailure.FieldType.LOGIN)
            isValidFields = false
        }
        if (password.isEmpty()) {
            _validationError.value = ValidationFailure(resourceManager.getString(R.string.error_password_is_required_field), ValidationFailure.FieldType.PASSWORD)
            isValidFields = false
        }

        if (isValidFields) {
            viewModelScope.launch {
                showProgress.value = true

                val response = emAuthInteractor.authEm(domain, login, password)
                // Two-factor is needed only when status is 200 and code is OTP_REQUIRED. Otherwise
                // a session is accepted only with status 200 and a non-null sessionId. For
                // example, status 200 with another code and a sessionId is saved and proceeds,
                // while status 401 with OTP_REQUIRED is a credentials failure.
                if (response.status != 200 || response.code != "OTP_REQUIRED") {
                    if (response.status != 200 || response.sessionId == null) {
                        failure.value = resourceManager.getString(R.string.error_enter_em_correct_credentials)
                    } else {
                        emAuthInteractor.saveUserData(
                            response.sessionId,
                            domain,
                            login,
                            password,
                            rememberMe
                        )
                        if (rememberMe)
                            _runAuthFlowLiveData.postValue(Event(Unit))
                        else
                            startXmppAndGoToDashboard()
                    }
                } else {
                    // Carries the backup index and this response's sessionId, together with login,
                    // domain and the current selectedRegion, so the two-factor step can complete
                    // the session.
                    _twoFa.postValue(
                        TwoFaData(
                            SignInMode.ENDPOINT_MANAGER,
                            backupIndex = response.twoFABackupIndex,
                            authData = TwoFaData.AuthData(
                                login = login,
                                password = password,
                                rememberMe = rememberMe,
                                selectedRegion = selectedRegion,
                                domain = domain,
                                sessionId = response.sessionId
                            )
                        )
                    )
                }

                showProgress.value = false
            }
        }
    }

    /**
     * Logs the status returned by rcLib.init, then posts the device-list event whatever that
     * status is.
     */
    fun startXmppAndGoToDashboard() {
        val rcLibStatus = rcLib.init()
        Timber.i("rcLib.init() ---> $rcLibStatus")
        _openDeviceList.postValue(true)
    }


    /**
     * Uses the region argument rather than selectedRegion. Exactly "US" selects the US sign-up
     * page, and any other value selects the general one; the view opens it through openUrl.
     */
    fun signUp(region: String) {
        viewModelScope.launch {
            showProgress.value = true
            try {
                _openUrl.value = if (region == "US") "https://us.vendor.example/signup/" else "https://vendor.example/signup/"
            } catch (ex: Exception) {
                failure.value = resourceManager.getString(R.string.error_try_again_later)
            }
            showProgress.value = false
        }
    }

    /**
     * The host follows selectedRegion, so the US host is used until setNewRegion picks another
     * region. The path always comes from RESET_PASSWORD_ENDPOINT.
     */
    fun forgotPassword() {
        viewModelScope.launch {
            showProgress.value = true
            try {
                _openUrl.value = if (selectedRegion == "US") "https://us.vendor.example$RESET_PASSWORD_ENDPOINT" else "https://vendor.example$RESET_PASSWORD_ENDPOINT"
            } catch (ex: Exception) {
                failure.value = resourceManager.getString(R.string.error_try_again_later)
            }
            showProgress.value = false
        }
    }

    companion object {
        private const val RESET_PASSWORD_ENDPOINT = "/app/password-reset-request"
    }
}
