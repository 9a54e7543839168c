/*
 * Keeps the current device filter selection and turns it into display strings and visibility flags
 * that a view observes through LiveData. The selection is set by initFilterData or replaced by
 * notifier events for customers, status and users. Each path stores a new copy of filterData,
 * refreshes the matching string and re-runs showCount. Events arrive only after
 * subscribeToFilterEvents registers this instance, and stop when onCleared unregisters it.
 * clearFilter and showDevices both publish the current selection as a NewFilterEvent.
 */
package com.norvalia.crc.presentation.filters

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.norvalia.crc.entity.filter.FilterData
import com.norvalia.crc.model.interactor.devices.DevicesInteractor
import com.norvalia.crc.model.system.notifier.Subscribe
import com.norvalia.crc.model.system.notifier.ThreadMode
import com.norvalia.crc.model.system.notifier.filter.CustomerEvent
import com.norvalia.crc.model.system.notifier.filter.FilterNotifier
import com.norvalia.crc.model.system.notifier.filter.NewFilterEvent
import com.norvalia.crc.model.system.notifier.filter.StatusEvent
import com.norvalia.crc.model.system.notifier.filter.UserEvent
import com.norvalia.crc.presentation.global.BaseViewModel
import kotlinx.coroutines.launch

class FilterViewModel_Old(
    private val devicesInteractor: DevicesInteractor,
    private val filterNotifier: FilterNotifier
) : BaseViewModel() {

    /**
     * Replaced only through copy, so each handler swaps in a whole new value; outside code can
     * read it but not assign it.
     */
    var filterData = FilterData(emptyList(), emptyList(), -1, -1)
        private set

    private val _customers = MutableLiveData<String>()
    private val _operationSystems = MutableLiveData<String>()
    private val _status = MutableLiveData<String>()
    private val _users = MutableLiveData<String>()
    private val _lastActivity = MutableLiveData<String>()

    private val _showMenu = MutableLiveData<Boolean>()
    private val _showButton = MutableLiveData<Pair<Boolean, Int>>()

    val customers: LiveData<String>
        get() = _customers

    val operationSystems: LiveData<String>
        get() = _operationSystems

    val status: LiveData<String>
        get() = _status

    val users: LiveData<String>
        get() = _users

    val lastActivity: LiveData<String>
        get() = _lastActivity

    val showMenu: LiveData<Boolean>
        get() = _showMenu

    val showButton: LiveData<Pair<Boolean, Int>>
        get() = _showButton

    fun initFilterData(filterData: FilterData) {
        this.filterData = filterData
        _status.value = filterData.statusLabel
        // joinToString separates items with ", " and turns null names into empty strings, so the
        // names "A", null, "B" give "A, , B".
        _customers.value = filterData.customers.joinToString { customer -> customer.name ?: "" }
        _users.value = filterData.users.joinToString { user -> user.username ?: "" }
        showCount()
    }

    /**
     * Runs only if this instance is added as an observer of a lifecycle; without that, no filter
     * events are delivered.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun subscribeToFilterEvents() {
        filterNotifier.register(this)
    }

    /**
     * These handlers set LiveData.value, which has to happen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeOnCustomer(event: CustomerEvent) {
        filterData = filterData.copy(customers = event.customers)
        val data = filterData
        _customers.value = data.customers.joinToString { customer -> customer.name ?: "" }
        showCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeOnStatus(event: StatusEvent) {
        filterData = filterData.copy(status = event.status)
        val data = filterData
        _status.value = data.statusLabel
        showCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeOnUser(event: UserEvent) {
        filterData = filterData.copy(users = event.users)
        val data = filterData
        _users.value = data.users.joinToString { user -> user.username ?: "" }
        showCount()
    }

    // Shows the menu and the apply button only while some filter is selected
    private fun showCount() {
        // viewModelScope runs on the main dispatcher and is cancelled once the view model is
        // cleared; the check reads filterData when the block runs.
        viewModelScope.launch {
            if (filterData.isAnySelected()) {
                _showMenu.value = true
                _showButton.value = true to 1
            } else {
                _showMenu.value = false
                _showButton.value = false to 0
            }
        }
    }

    fun clearFilter() {
        // Only customers, users, os and status are reset, so any other fields of the copy keep
        // their values. The flags below are set directly instead of through showCount.
        filterData = filterData.copy(customers = emptyList(), users = emptyList(), os = null, status = 0)
        _customers.value = ""
        _operationSystems.value = ""
        _users.value = ""
        _lastActivity.value = ""
        _status.value = ""
        _showMenu.value = false
        _showButton.value = false to 0
        // Posted after the reset, so receivers get the cleared selection.
        filterNotifier.post(NewFilterEvent(filterData))
    }

    fun showDevices() {
        // Publishes the selection without changing it.
        filterNotifier.post(NewFilterEvent(filterData))
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the notifier from delivering events to a cleared instance.
        filterNotifier.unregister(this)
    }
}
