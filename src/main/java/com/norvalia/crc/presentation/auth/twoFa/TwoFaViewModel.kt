/*
 * Runs the second step of sign-in: it checks a one-time code through one of two auth interactors,
 * saves the session, and reports each outcome to the screen as an Event posted to LiveData.
 * verifyTwoFa chooses the EM or NORVALIA path from signInMode and shows progress around the call.
 * Each path either posts a failure message, or saves user data and then asks the screen to rerun
 * the auth flow when rememberMe is set, or else initialises rcLib and asks it to open the device
 * list. sendSms asks for a code and turns the response code into a true or false Event.
 */
package com.norvalia.crc.presentation.auth.twoFa

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alvinix.rclib.JniRcLib
import com.norvalia.crc.extensions.Event
import com.norvalia.crc.model.interactor.auth.EMAuthInteractor
import com.norvalia.crc.model.interactor.auth.NorvaliaAuthInteractor
import com.norvalia.crc.presentation.auth.SignInMode
import com.norvalia.crc.presentation.auth.TwoFaData
import com.norvalia.crc.presentation.global.BaseViewModel
import kotlinx.coroutines.launch
import timber.log.Timber

class TwoFaViewModel(
    private val norvaliaAuthInteractor: NorvaliaAuthInteractor,
    private val emAuthInteractor: EMAuthInteractor,
    private val rcLib: JniRcLib
) : BaseViewModel() {

    private val _runAuthFlowLiveData = MutableLiveData<Event<Unit>>()
    private val _successLiveData = MutableLiveData<Event<String>>()
    private val _openDeviceList = MutableLiveData<Event<Boolean>>()
    private val _onSmsSentLiveData = MutableLiveData<Event<Boolean>>()
    fun onAuthFlow(): LiveData<Event<Unit>> = _runAuthFlowLiveData
    fun onSuccess(): LiveData<Event<String>> = _successLiveData
    fun openDeviceList(): LiveData<Event<Boolean>> = _openDeviceList
    fun onSmsSent(): LiveData<Event<Boolean>> = _onSmsSentLiveData

    private var twoFaData: TwoFaData? = null

    fun setTwoFaData(twoFaData: TwoFaData) {
        this.twoFaData = twoFaData
    }


    fun verifyTwoFa(twoFaData: TwoFaData) {
        viewModelScope.launch {
            // Progress is turned on here and turned off in each branch once its suspend verify
            // call returns.
            showProgress.postValue(true)
            // Every mode other than NORVALIA takes the EM path.
            if (twoFaData.signInMode != SignInMode.NORVALIA) {
                doEm2FaVerify(twoFaData)
                showProgress.postValue(false)

            } else {
                doNorvalia2FaVerify(twoFaData)
                showProgress.postValue(false)

            }
        }
    }

    private suspend fun doEm2FaVerify(twoFaData: TwoFaData) {
        val response = emAuthInteractor.verifyTwoFa(twoFaData = twoFaData)

        // The invalid-key code is checked before the status, so a wrong code always gives "Wrong
        // code", whatever status came back.
        if (response.code == "ERR_OTP_KEY_INVALID")
            failure.postValue("Wrong code")
        else if (response.status == 200 && response.sessionId != null) {
            val authData = twoFaData.authData
            // Missing auth fields are saved as empty strings and rememberMe as false, so the save
            // still runs when authData is null.
            val sessionId = authData?.sessionId ?: ""
            val domain = authData?.domain ?: ""
            val login = authData?.login ?: ""
            val password = authData?.password ?: ""
            emAuthInteractor.saveUserData(
                sessionId,
                domain,
                login,
                password,
                authData?.rememberMe ?: false
            )
            // With rememberMe the screen reruns the auth flow; otherwise rcLib is initialised here
            // and the device list is opened directly.
            if (authData?.rememberMe == true) {
                _runAuthFlowLiveData.postValue(Event(Unit))
            } else {
                startXmppAndGoToDashboard()
            }

            // Posted after the navigation event in both branches, so success is reported either
            // way.
            _successLiveData.postValue(Event("success"))
        } else {
            // An absent or empty error code gives the generic message.
            if (response.errors?.code.isNullOrEmpty())
                failure.postValue("Error, try again later")
            else {
                val errorMessage = response.errors?.code?.first() ?: "Unknown error with 2FA"
                failure.postValue(errorMessage)

            }
        }
    }

    private suspend fun doNorvalia2FaVerify(twoFaData: TwoFaData) {
        val response = norvaliaAuthInteractor.verifyTwoFa(twoFaData)
        // This path checks ERR_OTP_INVALID, a different code from the one checked on the EM path.
        if (response.code == "ERR_OTP_INVALID") {
            failure.postValue("Wrong code")
        } else {
            // Success here depends only on a token being present, with no status check.
            if (response.data?.token != null) {
                val token = response.data.token
                val sessionData = response.data.sessionData!!
                val authData = twoFaData.authData
                val password = authData?.password ?: ""
                val rememberMe = authData?.rememberMe ?: false
                // The region falls back to "EU" when none was selected or authData is null.
                val region = authData?.selectedRegion ?: "EU"
                norvaliaAuthInteractor.saveUserData(token, sessionData, password, rememberMe, region)
                // The email from the session data is stored as the last logged-in user, after the
                // user data is saved.
                norvaliaAuthInteractor.saveLastLoggedInUser(sessionData.email)
                if (twoFaData.authData?.rememberMe == true) {
                    _runAuthFlowLiveData.postValue(Event(Unit))
                } else {
                    startXmppAndGoToDashboard()
                }
            } else failure.postValue("Error, try again later")
        }
    }

    private fun startXmppAndGoToDashboard() {
        // The init result is only logged, and the device-list event is posted whatever it returns.
        val rcLibInitState = rcLib.init()
        Timber.i("rcLib.init() ---> $rcLibInitState")
        _openDeviceList.postValue(Event(true))
    }

    fun sendSms(otpKey: String) {
        viewModelScope.launch {
            val response = norvaliaAuthInteractor.sendSms(otpKey)
            // Only SUCCESS_OTP_VERIFICATION_CODE_SENT posts true. The two limit codes post false
            // along with the server's own message, and any other code posts false with a fixed
            // message.
            when (response.code) {
                "ERR_OTP_VERIFICATION_CODE_ATTEMPT_LIMIT_REACHED", "ERR_OTP_VERIFICATION_CODE_SEND_FREQUENT_ATTEMPTS" -> {
                    _onSmsSentLiveData.postValue(Event(false))
                    // The text comes from the response data, so it is null when the response has
                    // no data.
                    failure.postValue(response.data?.message)
                }
                "SUCCESS_OTP_VERIFICATION_CODE_SENT" -> {
                    _onSmsSentLiveData.postValue(Event(true))
                }
                else -> {
                    _onSmsSentLiveData.postValue(Event(false))
                    failure.postValue("Error while sending SMS code")
                }
            }
        }
    }
}
