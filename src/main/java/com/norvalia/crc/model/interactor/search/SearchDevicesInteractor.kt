/*
 * Runs device searches, first recording any search text in history, and reads that history back.
 */
package com.norvalia.crc.model.interactor.search

import com.norvalia.crc.entity.filter.FilterData
import com.norvalia.crc.entity.server.devices.Device
import com.norvalia.crc.model.repository.devices.DevicesRepository
import com.norvalia.crc.model.repository.search.SearchDevicesRepository

class SearchDevicesInteractor(private val searchDevicesRepository: SearchDevicesRepository,
                              private val deviceRepository: DevicesRepository) {
    suspend fun getSearchHistory() = searchDevicesRepository.getSearchHistory()

    suspend fun searchDevices(filterData: FilterData): List<Device> {
        // A null search term skips saving, but the search still runs with the whole filter.
        filterData.searchDevice?.let { searchDevicesRepository.saveHistory(it) }
        return deviceRepository.searchDevices(filterData)
    }

}
