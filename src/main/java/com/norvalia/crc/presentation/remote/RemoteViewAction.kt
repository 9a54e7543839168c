/*
 * Actions the remote screen emits: start a takeover of a device, or go back.
 */
package com.norvalia.crc.presentation.remote

import com.norvalia.crc.entity.server.devices.Device

sealed class RemoteViewAction {

    data class StartTakeover(val device: Device) : RemoteViewAction()

    object BackPressed : RemoteViewAction()
}
