/*
 * States of the remote session screen, from waiting for approval to takeover, closing or back
 * navigation; Error wraps the library's ConnectionError.
 */
package com.norvalia.crc.presentation.remote

import com.alvinix.rclib.ConnectionError

sealed class RemoteViewState {

    object WaitingApproval : RemoteViewState()

    object Closed : RemoteViewState()

    object BackPressed : RemoteViewState()

    object ClientReady : RemoteViewState()

    data class Error(val err: ConnectionError) : RemoteViewState()

    object TakeoverStarted : RemoteViewState()
}
