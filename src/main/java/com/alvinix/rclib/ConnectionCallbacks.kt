package com.alvinix.rclib

/**
 * Remote-takeover callbacks the native library makes on the object it is given; error is a
 * ConnectionError ordinal.
 */
interface ConnectionCallbacks {

    fun onRemoteConnectionChanged(state: Int, error: Int)

    fun onRemoteConnectionReady(ready: Boolean, token: String?)
}
