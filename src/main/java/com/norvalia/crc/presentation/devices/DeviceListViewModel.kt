/*
 * Loads the device list page by page through DevicesInteractor and publishes each page as
 * LiveData. It also publishes online-status changes reported by JniRcLib. processAction starts
 * either a reset load or the next page, and both go through fetch. fetch shares isLoading,
 * loadGeneration, loadedCount and pagination with refresh and the filter subscriber. loadDevices
 * should run first: it sets this object as the status callback and registers it with
 * FilterNotifier, and onCleared unregisters it.
 */
package com.norvalia.crc.presentation.devices

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alvinix.rclib.IStatusCallback
import com.alvinix.rclib.JniRcLib
import com.norvalia.crc.Constants
import com.norvalia.crc.entity.filter.FilterData
import com.norvalia.crc.entity.server.devices.Device
import com.norvalia.crc.entity.server.devices.Pagination
import com.norvalia.crc.model.interactor.devices.DevicesInteractor
import com.norvalia.crc.model.system.notifier.Subscribe
import com.norvalia.crc.model.system.notifier.ThreadMode
import com.norvalia.crc.model.system.notifier.filter.FilterNotifier
import com.norvalia.crc.model.system.notifier.filter.NewFilterEvent
import com.norvalia.crc.presentation.global.ActionLiveData
import com.norvalia.crc.presentation.global.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceListViewModel(
    private val devicesInteractor: DevicesInteractor,
    private val filterNotifier: FilterNotifier,
    private val jniRcLib: JniRcLib
) : BaseViewModel(), IStatusCallback {

    private val tag = javaClass.simpleName
    private val _onStatusChanged = MutableLiveData<Pair<String, Int>>()
    private var isLoading = false
    /** Raised by each reset load; a request started before it drops its result. */
    private var loadGeneration = 0
    /**
     * Running total of devices received since the last reset, used as the next request's
     * currentPage, so the offset counts items rather than pages.
     */
    private var loadedCount = 0
    private val _devicesProgress = MutableLiveData<Int>()
    private val _deviceProgressError = ActionLiveData<Boolean>()
    /**
     * Each emission is one page of devices, the server's total count (0 without pagination), and
     * whether the observer should drop the earlier pages first.
     */
    private val _devices = MutableLiveData<Triple<List<Device>, Int, Boolean>>()
    private var pagination: Pagination = Pagination(Constants.PAGINATION_COUNT, 0, null)

    /**
     * Total device count from the last response's pagination, or 0 when absent; it is read
     * directly rather than observed.
     */
    var maxProgress = 0
        private set

    @Volatile
    private var progress = 0

    var filterData: FilterData = FilterData()
        private set

    val onStatusChanged: LiveData<Pair<String, Int>>
        get() = _onStatusChanged

    val devicesProgress: LiveData<Int>
        get() = _devicesProgress

    val deviceProgressError: LiveData<Boolean>
        get() = _deviceProgressError
    val devices: LiveData<Triple<List<Device>, Int, Boolean>>
        get() = _devices

    fun processAction(action: DeviceListAction) {
        when (action) {
            DeviceListAction.LoadDevices -> loadDevices()
            DeviceListAction.LoadPaginatedDevices -> loadPaginatedDevices()
        }
    }

    private fun loadDevices() {
        _devices.postValue(Triple(listOf(), 0, false))
        loadedCount = 0
        pagination = pagination.copy(currentPage = 0, maxItems = null)
        jniRcLib.statusCallback = this
        filterNotifier.register(this)
        fetch()
    }

    private fun loadPaginatedDevices() {
        if (!isLoading) {
            fetch()
        }
    }

    private fun fetch(clearOld: Boolean = false) {
        // Only one page request runs at a time; a call made while one is in flight is dropped.
        // A refresh or filter change clears the flag and raises loadGeneration instead, so the
        // older request's result is dropped.
        if (!isLoading) {
            isLoading = true
            showProgress.value = true
            val generation = loadGeneration
            viewModelScope.launch {
                val list = devicesInteractor.getDevices(pagination, filterData)
                if (generation != loadGeneration) return@launch
                // For example, after two pages of 20 devices loadedCount is 40, so the next
                // request asks for currentPage = 40.
                loadedCount += list.data.size
                list.pagination?.let {
                    pagination = it.copy(
                        perPage = Constants.PAGINATION_COUNT,
                        currentPage = loadedCount,
                        maxItems = it.count
                    )
                }
                _devices.postValue(
                    Triple(list.data, list.pagination?.count ?: 0, clearOld)
                )
                maxProgress = list.pagination?.count ?: 0
                // Only this page's size, not loadedCount, so devicesProgress reports the last page
                // against maxProgress.
                progress = list.data.count()
                _devicesProgress.postValue(progress)
                isLoading = false
                showProgress.value = false
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // Clears the in-flight flag so the reset fetch below is not dropped by the guard in
            // fetch; a request still in flight is then dropped on its return.
            isLoading = false
            loadGeneration++
            withContext(Dispatchers.Default) {
                clearDevices()
            }
            // Starts again from offset 0 with no known total, the same reset that loadDevices and
            // subscribeOnFilter perform.
            pagination = Pagination(Constants.PAGINATION_COUNT, 0, null)
            loadedCount = 0
            // clearOld = true makes the devices emission tell the observer to replace the shown
            // list instead of appending.
            fetch(true)
        }
    }

    fun logout() {
        clearDevices()
        jniRcLib.shutdown()
    }

    fun clearDevices(): Job =
        viewModelScope.launch(Dispatchers.IO) {
        }


    /**
     * FilterNotifier delivers each NewFilterEvent here on the main thread once loadDevices has
     * registered this object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeOnFilter(newFilterEvent: NewFilterEvent) {
        filterData = newFilterEvent.newFilter
        pagination = pagination.copy(Constants.PAGINATION_COUNT, 0, null)
        loadedCount = 0
        // This is the same reset as refresh, done directly on the main thread so the new filter's
        // first page is requested at once.
        isLoading = false
        loadGeneration++
        fetch(true)
    }

    override fun onCleared() {
        super.onCleared()
        filterNotifier.unregister(this)
    }

    /**
     * postValue lets this run on any thread; each device id and status pair reaches
     * onStatusChanged observers.
     */
    override fun onStatusChange(deviceId: String, statusOnline: Int) {
        _onStatusChanged.postValue(Pair(deviceId, statusOnline))
    }

}
