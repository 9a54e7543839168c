/*
 * Adds default headers to each outgoing request: a JSON content type, an auth-type code read from
 * stored preferences, and an XMLHttpRequest marker. Each header is added only when the request
 * lacks it, so a value set by the caller wins.
 */
package com.norvalia.crc.model.data.server.interceptor

import com.norvalia.crc.model.data.server.auth.AuthHolder
import com.norvalia.crc.model.data.storage.PreferencesManager
import okhttp3.Interceptor
import okhttp3.Response

class HeadersRequestInterceptor(
        private val authHolder: AuthHolder,
        private val preferencesManager: PreferencesManager
) : Interceptor {

    companion object {
        private const val CONTENT_TYPE = "Content-Type"
        private const val AUTH_TOKEN = "X-Auth-Token"
        private const val REQUEST_WITH = "X-Requested-With"
        private const val AUTH_TYPE = "X-Auth-Type"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        if (chain.request().header(CONTENT_TYPE) == null) {
            requestBuilder.addHeader(CONTENT_TYPE, "application/json")
        }

        // "EM" sends "1" and "NORVALIA" sends "2"; any other stored value, including the empty
        // default, adds no header.
        if (chain.request().header(AUTH_TYPE) == null) {
            if (preferencesManager.getAuthType() == "EM") {
                requestBuilder.addHeader(AUTH_TYPE, "1")
            } else if (preferencesManager.getAuthType() == "NORVALIA") {
                requestBuilder.addHeader(AUTH_TYPE, "2")
            }
        }


        if (chain.request().header(REQUEST_WITH) == null) {
            requestBuilder.addHeader(REQUEST_WITH, "XMLHttpRequest")
        }
        return chain.proceed(requestBuilder.build())
    }
}
