/*
 * Two argument-free singleton actions; the sealed parent lets a `when` over them be exhaustive.
 */
package com.norvalia.crc.presentation.devices

sealed class DeviceListAction {
    object LoadDevices:DeviceListAction()
    object LoadPaginatedDevices : DeviceListAction()
}
