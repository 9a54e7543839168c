/*
 * Wraps AuthApi login calls for two schemes and stores the resulting session in
 * PreferencesManager. Norvalia requests go to the base URL read from preferences plus a fixed
 * path, covering password login, OTP verification and SMS OTP requests. Em requests take a domain,
 * and the Em verify URL is built from the domain held in the two-factor data. saveUserData writes
 * the stored session and clearUserData wipes it.
 */
package com.norvalia.crc.model.repository.auth

import com.norvalia.crc.entity.auth.EmAuthRequest
import com.norvalia.crc.entity.auth.EmAuthResponse
import com.norvalia.crc.entity.auth.NorvaliaAuthRequest
import com.norvalia.crc.entity.auth.NorvaliaAuthResponse
import com.norvalia.crc.entity.auth.NorvaliaSendSmsRequest
import com.norvalia.crc.entity.auth.UserData
import com.norvalia.crc.model.data.server.AuthApi
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.presentation.auth.TwoFaData

import timber.log.Timber

class AuthRepository(private val authApi: AuthApi, private val preferencesManager: PreferencesManager) {
    suspend fun authNorvalia2Fa(email: String, password: String, region: String): NorvaliaAuthResponse {
        return authApi.authNorvaliaAsync2Fa(preferencesManager.getAuthUrlByRegion() + "/app/sso/api/auth", request = NorvaliaAuthRequest(email, password))
    }

    suspend fun verifyNorvalia2Fa(twoFaData: TwoFaData): NorvaliaAuthResponse {
        return authApi.verifyNorvalia2Fa(preferencesManager.getAuthUrlByRegion() + "/app/sso/api/verify-otp", request = twoFaData.getNorvaliaTwoFaRequest())
    }

    suspend fun authNorvalia(email: String, password: String, region: String): NorvaliaAuthResponse {
        return authApi.authNorvaliaAsync(preferencesManager.getAuthUrlByRegion() + "/auth/", email, password, true)
    }

    /**
     * Any exception becomes a response whose errors list holds the exception message, or an empty
     * string if there is none, so callers check errors instead of catching.
     */
    suspend fun authEm(domain: String, login: String, password: String): EmAuthResponse = try {
        authApi.authEmAsync(EmAuthRequest(login, password, domain))
    } catch (e: Exception) {
        EmAuthResponse(errors = EmAuthResponse.Errors(listOf(e.message.orEmpty())))
    }

    /**
     * The session id from the same auth data is passed alongside the request body.
     */
    suspend fun verifyEm2Fa(twoFaData: TwoFaData): EmAuthResponse = authApi.verifyEm2Fa("https://${twoFaData.authData?.domain}/api/rest/v1/auth/verify/",
            twoFaData.authData?.sessionId, twoFaData.getEmTwoFaRequest())

    fun saveUserData(data: UserData) {
        // The user data holds the token and password, so it is not logged
        Timber.i("saveUserData")
        preferencesManager.saveAuthType(data.authType)
        preferencesManager.saveUserToken(data.token)
        preferencesManager.saveUserLogin(data.login)
        preferencesManager.saveUserPassword(data.password)
        preferencesManager.saveDomain(data.domain)
        preferencesManager.saveRememberMe(data.rememberMe)
        preferencesManager.saveRegion(data.region)
    }

    fun clearUserData() {
        preferencesManager.delete()
    }

    fun saveLastLoggedInUser(email: String) {
        preferencesManager.addLastLoggedInUser(email)
    }

    fun getLastLoggedInUsers() = preferencesManager.getLastLoggedInUsernames()

    /**
     * Asks the Norvalia backend to send an OTP by SMS for the given otpKey, using the same base
     * URL as the other Norvalia calls.
     */
    suspend fun sendSms(otpKey: String): NorvaliaAuthResponse =
            authApi.sendSms(preferencesManager.getAuthUrlByRegion() + "/app/sso/api/request-otp-sms", NorvaliaSendSmsRequest(otpKey))
}
