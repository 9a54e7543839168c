/*
 * Thin layer over DevicesRepository for the device screens. It fetches one page of devices, the
 * WebRTC endpoints and a LiveData of stored devices, and it clears stored devices. getDevices
 * turns a missing or empty result into an empty list that carries the caller's pagination.
 */
package com.norvalia.crc.model.interactor.devices

import androidx.lifecycle.LiveData
import com.norvalia.crc.entity.filter.FilterData
import com.norvalia.crc.entity.persistance.Device
import com.norvalia.crc.entity.server.devices.DeviceList
import com.norvalia.crc.entity.server.devices.Pagination
import com.norvalia.crc.entity.server.webrtc.WebRTCSettings
import com.norvalia.crc.entity.server.webrtc.WebRTCSettingsRequest
import com.norvalia.crc.model.repository.devices.DevicesRepository

class DevicesInteractor(private val devicesRepository: DevicesRepository) {

    suspend fun getDevices(pagination: Pagination, filterData: FilterData): DeviceList {

        val deviceList = devicesRepository.getDevices(pagination, filterData)
        // The check `isEmpty() != false` is true both for empty data and for null data. A null
        // response, no devices or a missing pagination all give an empty list with the requested
        // pagination echoed back, so callers handle every "nothing returned" case one way.
        return if (deviceList == null || deviceList.data?.isEmpty() != false || deviceList.pagination == null) {
            DeviceList(emptyList(), pagination)
        } else {
            deviceList
        }
    }

    suspend fun getWebRTCSettings(request: WebRTCSettingsRequest): List<WebRTCSettings.Endpoint> {
        return devicesRepository.getWebRTCSettings(request)
    }

    fun subscribeToDevices(): LiveData<List<Device>> {
        return devicesRepository.subscribeToDevices()
    }

    suspend fun clearDevices() {
        devicesRepository.removeAllDevices()
    }
}
