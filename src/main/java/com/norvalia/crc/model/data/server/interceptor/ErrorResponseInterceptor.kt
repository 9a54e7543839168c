/*
 * Passes each response through unchanged, and logs its message when the status is 400 or from 402
 * to 500; 401 is skipped.
 */
package com.norvalia.crc.model.data.server.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

class ErrorResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        val code = response.code

        if(code == 400 || code in 402..500) {
            Timber.e("Error response: ${response.message}")
        }
        return response
    }
}
