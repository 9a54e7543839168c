/*
 * Maps a Throwable to the string resource ID of a user-facing error message, picked by the
 * exception type and, for ServerError, by its HTTP-style errorCode.
 */
package com.norvalia.crc.extensions

import com.norvalia.crc.R
import com.norvalia.crc.model.data.server.ServerError
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The when checks types in order and falls back to the generic "try again later" message for any
 * type not listed.
 */
fun Throwable.getErrorMessage(): Int {
    return when (this) {
        is SocketTimeoutException -> {
            R.string.error_timeout_connection
        }
        is UnknownHostException -> {
            R.string.error_check_your_connection
        }
        is ServerError -> {
            // Only 404 and 403 get their own message, so a ServerError with code 500 gets
            // error_try_again_later.
            when (errorCode) {
                404 -> R.string.error_server404_not_found
                403 -> R.string.error_server403_access_denied
                else -> R.string.error_try_again_later
            }
        }
        else -> R.string.error_try_again_later
    }
}
