package com.norvalia.crc.model.data.server.auth

import com.norvalia.crc.Constants
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.model.interactor.auth.EMAuthInteractor
import com.norvalia.crc.model.interactor.auth.NorvaliaAuthInteractor
import com.orhanobut.hawk.Hawk
import timber.log.Timber

/**
 * Renews the session with the credentials stored at sign-in, through the same interactors the
 * sign-in screen uses, so the new token and user data are stored the same way.
 */
class AuthHolder(
        private val preferencesManager: PreferencesManager,
        private val norvaliaAuthInteractor: NorvaliaAuthInteractor,
        private val emAuthInteractor: EMAuthInteractor
) {

    /**
     * True when a new token was stored. A refused sign-in, a second factor asked for or a failed
     * request give false.
     */
    suspend fun reAuthenticate(): Boolean {
        val login = preferencesManager.getUserLogin()
        val password = preferencesManager.getUserPassword()
        return try {
            when (preferencesManager.getAuthType()) {
                AUTH_TYPE_NORVALIA -> reAuthenticateNorvalia(login, password)
                AUTH_TYPE_EM -> reAuthenticateEm(preferencesManager.getDomain(), login, password)
                else -> false
            }
        } catch (e: Exception) {
            Timber.e(e, "Re-authentication failed")
            false
        }
    }

    private suspend fun reAuthenticateNorvalia(email: String, password: String): Boolean {
        // The region the user signed in with, which the sign-in screen keeps in Hawk.
        val region = Hawk.get(Constants.Hawk.LAST_SELECTED_REGION, DEFAULT_REGION)
        val response = norvaliaAuthInteractor.auth(email, password, region)
        val token = response.data?.token
        val sessionData = response.data?.sessionData
        if (response.code != SUCCESS_AUTHENTICATION || token == null || sessionData == null) return false

        norvaliaAuthInteractor.saveUserData(token, sessionData, password, preferencesManager.getRememberMe(), region)
        return true
    }

    private suspend fun reAuthenticateEm(domain: String, login: String, password: String): Boolean {
        val response = emAuthInteractor.authEm(domain, login, password)
        val sessionId = response.sessionId
        if (response.status != 200 || response.code == OTP_REQUIRED || sessionId.isNullOrEmpty()) return false

        emAuthInteractor.saveUserData(sessionId, domain, login, password, preferencesManager.getRememberMe())
        return true
    }

    companion object {
        private const val AUTH_TYPE_NORVALIA = "NORVALIA"
        private const val AUTH_TYPE_EM = "EM"
        private const val SUCCESS_AUTHENTICATION = "SUCCESS_AUTHENTICATION"
        private const val OTP_REQUIRED = "OTP_REQUIRED"
        private const val DEFAULT_REGION = "US"
    }
}
