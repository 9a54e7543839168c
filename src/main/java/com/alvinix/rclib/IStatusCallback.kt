/*
 * Reports a device's presence as a raw XmppDeviceStatus value, where 1 is online and the default 2
 * is offline.
 */
package com.alvinix.rclib

interface IStatusCallback {
    fun onStatusChange(deviceId: String, statusOnline: Int = 2)
}
