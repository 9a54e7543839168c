/*
 * Tells a client about remote connection state codes, session tokens and ConnectionError failures.
 */
package com.alvinix.rclib

interface IRcLibCallback {

    fun onRemoteConnectionChanged(state: Int)

    fun onToken(token: String)

    fun onError(error: ConnectionError)
}
