/*
 * Takes a Device either to connect to or as unsupported.
 */
package com.norvalia.crc.presentation.devices

import com.norvalia.crc.entity.server.devices.Device

interface IConnectRc {
    fun unsupportedDevice(device: Device)

    fun connect(device: Device)
}
