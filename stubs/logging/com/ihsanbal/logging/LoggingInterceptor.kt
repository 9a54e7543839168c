// Stand-in for the com.ihsanbal.logging library, which no registry serves; okhttp's logging-interceptor does the logging.
package com.ihsanbal.logging

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Adds the builder's headers to each request, then logs the call through okhttp's
 * HttpLoggingInterceptor at the builder's level: request lines under the request tag, response
 * lines under the response tag, with the builder's log priority.
 */
class LoggingInterceptor private constructor(builder: Builder) : Interceptor {
    private val headers = builder.headers.toList()
    private val logger = HttpLoggingInterceptor { message ->
        Log.println(builder.priority, if (message.startsWith("<--")) builder.responseTag else builder.requestTag, message)
    }.apply { level = HttpLoggingInterceptor.Level.valueOf(builder.level.name) }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().apply {
            headers.forEach { (name, value) -> addHeader(name, value) }
        }.build()
        return logger.intercept(object : Interceptor.Chain by chain {
            override fun request() = request
        })
    }

    class Builder {
        internal var level = Level.BASIC
        internal var priority = Log.INFO
        internal var requestTag = "OkHttp"
        internal var responseTag = "OkHttp"
        internal val headers = mutableListOf<Pair<String, String>>()

        fun setLevel(level: Level) = apply { this.level = level }

        fun log(priority: Int) = apply { this.priority = priority }

        fun request(tag: String) = apply { requestTag = tag }

        fun response(tag: String) = apply { responseTag = tag }

        fun addHeader(name: String, value: String) = apply { headers.add(name to value) }

        fun build() = LoggingInterceptor(this)
    }
}
