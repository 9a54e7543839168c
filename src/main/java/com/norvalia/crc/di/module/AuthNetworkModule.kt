/*
 * Registers a lazily built singleton AuthApi in a named Kodein module, so the HTTP stack is
 * created on first request and then reused. The OkHttp client gets 30-second connect and read
 * timeouts, two application interceptors and one network interceptor, and Retrofit wraps it with
 * Gson conversion and a coroutine call adapter. Application interceptors run in the order added.
 */
package com.norvalia.crc.di.module

import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import com.norvalia.crc.model.data.server.AuthApi
import com.norvalia.crc.model.data.server.interceptor.AuthUrlChangeInterceptor
import com.norvalia.crc.model.data.server.interceptor.ErrorResponseInterceptor
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

fun authNetworkModule() = Kodein.Module(name = "authNetworkModule") {
    bind<AuthApi>() with singleton {
        val okHttpClientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
        okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS)
        okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS)

        // instance() resolves the constructor argument from the same container by type, so a
        // matching binding must exist or retrieving AuthApi fails.
        val baseUrlInterceptor = AuthUrlChangeInterceptor(instance())
        okHttpClientBuilder.addInterceptor(baseUrlInterceptor)


        val errorInterceptor = ErrorResponseInterceptor()
        // As a network interceptor it runs after both application interceptors, and only for
        // requests that actually reach the network.
        okHttpClientBuilder.addNetworkInterceptor(errorInterceptor)

        val loggingInterceptor = LoggingInterceptor.Builder()
                .setLevel(Level.BASIC)
                .log(Platform.INFO)
                .request("Request")
                .response("Response")
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .build()

        okHttpClientBuilder.addInterceptor(loggingInterceptor)
        val client = okHttpClientBuilder.build()

        val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .baseUrl("https://service.example")
                .client(client)
                .build()
        // Returns a generated AuthApi implementation whose calls go through the client built
        // above.
        retrofit.create(AuthApi::class.java)
    }
}
