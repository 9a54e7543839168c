/*
 * Receives typed connection and XMPP events; JniRcLib implements it and routes its raw XMPP
 * callbacks into the two XMPP methods.
 */
package com.alvinix.rclib

interface IRCListener {

    fun onConnectionStatusChanged(status: ConnectionStatus, error: ConnectionError)

    fun onConnectionReady(ready: Boolean, token: String?)

    fun onXmppStatusChanged(status: JniRcLib.XmppStatus, error: String)

    fun onXmppDeviceStatusChanged(status: JniRcLib.XmppDeviceStatus, deviceId: String)

}
