// Stand-in for the com.ihsanbal.logging library, which no registry serves; okhttp's logging-interceptor does the logging.
package com.ihsanbal.logging

/** How much of each call is logged, as okhttp's HttpLoggingInterceptor.Level of the same name. */
enum class Level { NONE, BASIC, HEADERS, BODY }
