/*
 * Turns a typed query into either a search history load or a device search, both run on the IO
 * dispatcher through the interactor. Each result refills one of two in-memory lists, and then
 * showHistory or showDevices is set. The view should read getSearchHistory or getDevices after the
 * matching signal. Both getters return the same mutable lists that search clears and refills.
 */
package com.norvalia.crc.presentation.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.norvalia.crc.entity.filter.FilterData
import com.norvalia.crc.entity.persistance.SearchItem
import com.norvalia.crc.entity.server.devices.Device
import com.norvalia.crc.model.interactor.search.SearchDevicesInteractor
import com.norvalia.crc.presentation.global.ActionLiveData
import com.norvalia.crc.presentation.global.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchDevicesViewModel(private val interactor: SearchDevicesInteractor) : BaseViewModel() {
    /**
     * Stays null until filterData() is called; while null, search builds a default FilterData
     * instead.
     */
    private var filterData: FilterData? = null
    private val searchHistoryList = mutableListOf<SearchItem>()
    private val devicesList = mutableListOf<Device>()

    private val _showHistory = ActionLiveData<Boolean>()
    val showHistory: LiveData<Boolean> = _showHistory

    private val _showDevices = ActionLiveData<Boolean>()
    val showDevices: LiveData<Boolean> = _showDevices

    fun getSearchHistory(): MutableList<SearchItem> = searchHistoryList
    fun getDevices(): MutableList<Device> = devicesList

    fun filterData(filterData: FilterData?) {
        this.filterData = filterData
    }

    fun search(query: String) {
        viewModelScope.launch {
            // A blank or whitespace-only query such as "   " loads the history instead of
            // searching.
            if (query.trim().isEmpty()) {
                val searchHistory = withContext(Dispatchers.IO) { interactor.getSearchHistory() }
                // The list is cleared and refilled in place, so any holder of the list returned by
                // getSearchHistory sees the new items without a new reference.
                getSearchHistory().let { list ->
                    list.clear()
                    list.addAll(searchHistory)
                }
                // Set only after the list is refilled, back on the main dispatcher of
                // viewModelScope, so observers read the new contents.
                _showHistory.value = true
            } else {
                val devices = withContext(Dispatchers.IO) {
                    // With no filter set, a default FilterData is used, still with the typed query.
                    val filter = (filterData ?: FilterData()).copy(searchDevice = query)
                    // The query goes in untrimmed, so " tv " is searched with its spaces; the trim
                    // only picks the branch.
                    interactor.searchDevices(filter)
                }
                getDevices().let { list ->
                    list.clear()
                    list.addAll(devices)
                }
                _showDevices.value = true
            }
        }
    }
}
