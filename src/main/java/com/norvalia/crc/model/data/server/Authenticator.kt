package com.norvalia.crc.model.data.server

import com.norvalia.crc.model.data.server.auth.AuthHolder
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.model.system.notifier.system.SystemEvent
import com.norvalia.crc.model.system.notifier.system.SystemNotifier
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Answers a 401 from the portal API: signs in again once with the stored credentials and retries
 * the request with the new token. When that is not possible the user is logged out.
 */
class Authenticator(
        private val authHolder: AuthHolder,
        private val preferencesManager: PreferencesManager,
        private val systemNotifier: SystemNotifier
) : okhttp3.Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // A 401 to a request that was already retried means the new token was refused too.
        // OkHttp calls this on its own thread, so waiting for the sign-in here is allowed.
        val renewed = response.priorResponse == null && runBlocking { authHolder.reAuthenticate() }
        if (!renewed) {
            systemNotifier.post(SystemEvent.LOGOUT_USER)
            return null
        }
        return response.request.newBuilder()
                .header(AUTH_TOKEN, preferencesManager.getUserToken().orEmpty())
                .build()
    }

    companion object {
        private const val AUTH_TOKEN = "X-Auth-Token"
    }
}
