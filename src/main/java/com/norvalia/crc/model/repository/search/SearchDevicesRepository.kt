/*
 * Reads and writes device search history through the database's history DAO, and searchDevices
 * records each query in that history first.
 */
package com.norvalia.crc.model.repository.search

import com.norvalia.crc.entity.persistance.SearchItem
import com.norvalia.crc.entity.server.devices.Device
import com.norvalia.crc.model.data.storage.persistence.CrcDatabase

class SearchDevicesRepository(private val database: CrcDatabase) {

    suspend fun getSearchHistory(): List<SearchItem> =
            database.searchHistoryDao().getSearchHistory()

    /**
     * This is not a suspend function, so the DAO insert runs synchronously on whichever thread
     * calls it, including from searchDevices.
     */
    fun saveHistory(query: String) =
            database.searchHistoryDao().insertSearchItem(query)

    suspend fun searchDevices(query: String): List<Device> {
        saveHistory(query)
        return listOf()
    }

}
