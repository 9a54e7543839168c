/*
 * Registers a Kodein module that builds CrcApi through Retrofit and a single shared AuthHolder.
 * Each CrcApi lookup runs the provider again, creating a new OkHttpClient and Retrofit instance.
 * The base URL is read from PreferencesManager at that moment, so a changed domain takes effect on
 * the next lookup.
 */
package com.norvalia.crc.di.module

import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import com.norvalia.crc.model.data.server.Authenticator
import com.norvalia.crc.model.data.server.CrcApi
import com.norvalia.crc.model.data.server.auth.AuthHolder
import com.norvalia.crc.model.data.server.interceptor.ErrorResponseInterceptor
import com.norvalia.crc.model.data.server.interceptor.HeadersRequestInterceptor
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

fun apiNetworkModule() = Kodein.Module("apiNetworkModule") {

    /*CRC API*/
    bind<CrcApi>() with provider {
        val okHttpClient = with(OkHttpClient.Builder()) {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            // Application interceptors run in the order they are added, so the logging interceptor
            // added below sees requests after these headers are set.
            addInterceptor(HeadersRequestInterceptor(instance(), instance()))
            // OkHttp calls the authenticator when a response comes back 401.
            authenticator(Authenticator(instance(), instance(), instance()))
            // As a network interceptor, it runs once for each network attempt, including the retry
            // after authentication.
            addNetworkInterceptor(ErrorResponseInterceptor())

            val loggingInterceptor = LoggingInterceptor
                .Builder()
                .setLevel(Level.BASIC)
                .log(Platform.INFO)
                .request("Request")
                .response("Response")
                .build()
            addInterceptor(loggingInterceptor)
            return@with build()
        }

        // Retrofit's baseUrl throws IllegalArgumentException when the stored domain is not a valid
        // HTTP URL.
        return@provider Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .baseUrl(instance<PreferencesManager>().domain)
            .client(okHttpClient)
            .build().create(CrcApi::class.java)
    }

    /*Auth*/
    bind<AuthHolder>() with singleton { AuthHolder(instance(), instance(), instance()) }
}
