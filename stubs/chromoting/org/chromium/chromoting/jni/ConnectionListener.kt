// Stand-in for the remote-desktop client library, which can't be had here.
package org.chromium.chromoting.jni

/** Told of each state the client's connection to the host goes through. */
interface ConnectionListener {
    enum class State { INITIALIZING, CONNECTING, AUTHENTICATED, CONNECTED, FAILED, CLOSED }

    enum class Error(private val code: Int) {
        OK(0),
        AUTHENTICATION_FAILED(1);

        fun message(): Int = code
    }

    fun onConnectionState(state: State?, error: Error?)
}
