/*
 * Rewrites the host of each outgoing request and keeps scheme, path, query and body as they are.
 * The host is taken from the stored auth URL. When the body looks like a JSON object and parses as
 * EmAuthRequest, the host of its domain field replaces it. If no host results, the request goes
 * out unchanged.
 */
package com.norvalia.crc.model.data.server.interceptor

import com.google.gson.Gson
import com.norvalia.crc.entity.auth.EmAuthRequest
import com.norvalia.crc.model.data.storage.PreferencesManager
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

class AuthUrlChangeInterceptor(private val preferencesManager: PreferencesManager) : Interceptor {


    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        val authUrl = preferencesManager.getAuthUrl()
        var host: String? = authUrl!!.toHttpUrlOrNull()?.host

        val requestBody = request.body
        val buffer = Buffer()
        if (requestBody != null) {
            // Copies the body bytes into a local buffer; the request keeps its own body.
            requestBody.writeTo(buffer)
            val body = buffer.readUtf8()

            // A JSON body carries the domain the request has to be sent to
            if (body.isNotEmpty() && body.first() == '{' && body.last() == '}') {
                try {
                    val gson = Gson()
                    val model = gson.fromJson(body, EmAuthRequest::class.java)
                    // A null domain throws here and the catch keeps the auth URL host; a domain
                    // without a scheme parses to null, so no rewrite happens.
                    host = model.domain!!.toHttpUrlOrNull()?.host
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        if (host != null) {
            val newUrl = request.url.newBuilder()
                .host(host)
                .build()

            request = request.newBuilder()
                .url(newUrl)
                .build()
        }

        return chain.proceed(request)
    }
}
