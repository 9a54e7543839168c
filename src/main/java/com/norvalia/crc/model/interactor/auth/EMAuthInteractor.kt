package com.norvalia.crc.model.interactor.auth

import com.norvalia.crc.entity.auth.EmAuthResponse
import com.norvalia.crc.entity.auth.UserData
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.model.repository.auth.AuthRepository
import com.norvalia.crc.presentation.auth.TwoFaData

class EMAuthInteractor(private val authRepository: AuthRepository, private val preferencesManager: PreferencesManager) {

    suspend fun authEm(domain: String, login: String, password: String): EmAuthResponse {
        preferencesManager.saveAuthType("EM")
        // The region comes from the raw domain. Any domain containing "itsm-us1.alvinix.com" gives
        // "US", and every other value, including an empty one, gives "EU".
        preferencesManager.saveRegion(domain.extractRegion())
        return authRepository.authEm(correctDomain(domain), login, password)
    }

    fun saveUserData(token: String, domain: String, login: String, password: String, rememberMe: Boolean) {
        // The region comes from the raw domain, as in authEm, so saving keeps the region stored there.
        val userData = UserData(
                authType = "EM",
                token = token,
                domain = correctDomain(domain),
                login = login,
                password = password,
                rememberMe = rememberMe,
                region = domain.extractRegion()
        )
        authRepository.saveUserData(userData)
    }

    private fun correctDomain(domain: String): String {
        return if (!domain.startsWith("https")) {
            "https://$domain"
        } else {
            domain
        }
    }

    fun String.extractRegion(): String {
        return if (this.contains("itsm-us1.alvinix.com")) {
            "US"
        } else {
            "EU"
        }
    }

    suspend fun verifyTwoFa(twoFaData: TwoFaData): EmAuthResponse {
        return authRepository.verifyEm2Fa(twoFaData)
    }
}
