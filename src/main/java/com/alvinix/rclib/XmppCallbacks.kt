/*
 * Raw integer XMPP state and presence events, which JniRcLib maps to its enums.
 */
package com.alvinix.rclib

interface XmppCallbacks {

    fun onXmppStateChanged(state: Int, error: Int)

    fun onXmppPresenceChanged(state: Int, deviceId: String)
}
