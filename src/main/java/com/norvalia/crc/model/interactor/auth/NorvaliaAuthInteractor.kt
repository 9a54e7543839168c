/*
 * Drives sign-in for NORVALIA accounts. auth stores the auth type and region in preferences and
 * starts the two-factor login, and sendSms and verifyTwoFa continue that flow. Once a token
 * exists, saveUserData builds the stored UserData. saveUserData reads the API URL for the region
 * that auth saved, so auth must run first in the same session. Emails of users who logged in are
 * stored and listed through the repository.
 */
package com.norvalia.crc.model.interactor.auth

import com.norvalia.crc.entity.auth.NorvaliaAuthResponse
import com.norvalia.crc.entity.auth.SessionData
import com.norvalia.crc.entity.auth.UserData
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.model.repository.auth.AuthRepository
import com.norvalia.crc.presentation.auth.TwoFaData

class NorvaliaAuthInteractor(
        private val authRepository: AuthRepository,
        private val preferencesManager: PreferencesManager
) {

    suspend fun auth(email: String, password: String, region: String): NorvaliaAuthResponse {
        preferencesManager.saveAuthType("NORVALIA")
        preferencesManager.saveRegion(region)
        return authRepository.authNorvalia2Fa(email, password, region)
    }

    suspend fun sendSms(otpKey: String): NorvaliaAuthResponse {
        return authRepository.sendSms(otpKey)
    }

    fun saveUserData(token: String, sessionData: SessionData, password: String, rememberMe: Boolean, region: String) {

        val apiUrl = preferencesManager.getApiUrlByRegion()
        val domain = if (sessionData.mspTypes?.contains("c1-enterprise") == true){
            "https://${sessionData.mspSubdomain}.${apiUrl}"
        } else {
            "https://${sessionData.mspSubdomain}-msp.${apiUrl}"
        }

        val userData = UserData(
                authType = "NORVALIA",
                token = token,
                domain = domain,
                login = sessionData.email ?: "",
                password = password,
                rememberMe = rememberMe,
                region = region
        )
        authRepository.saveUserData(userData)
    }

    fun saveLastLoggedInUser(email: String?) {
        // A null email is skipped, so nothing is stored for it.
        email?.let {
            authRepository.saveLastLoggedInUser(it)
        }

    }

    fun getLastLoggedInUsers(): List<String> {
        return authRepository.getLastLoggedInUsers().toList()
    }

    suspend fun verifyTwoFa(twoFaData: TwoFaData): NorvaliaAuthResponse {
        return authRepository.verifyNorvalia2Fa(twoFaData)
    }
}
