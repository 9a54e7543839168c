/*
 * Holds the filter selection for a device list and keeps label LiveData in step with it.
 * Selections arrive through initFilterData or through notifier events, received once the model
 * registers on ON_CREATE; each event handler swaps filterData for a copy, refreshes one label and
 * calls showCount. showCount asks devicesInteractor for the number of matching devices off the
 * main thread and shows the apply button with that number. clearFilter and showDevices post the
 * current filterData as a NewFilterEvent for other listeners, and onCleared drops the
 * registration.
 */
package com.norvalia.crc.presentation.filters

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.norvalia.crc.entity.filter.FilterData
import com.norvalia.crc.entity.server.devices.Attributes
import com.norvalia.crc.entity.server.devices.Pagination
import com.norvalia.crc.model.interactor.devices.DevicesInteractor
import com.norvalia.crc.model.interactor.filters.customer.CustomerInteractor
import com.norvalia.crc.model.interactor.filters.user.UserInteractor
import com.norvalia.crc.model.system.notifier.Subscribe
import com.norvalia.crc.model.system.notifier.ThreadMode
import com.norvalia.crc.model.system.notifier.filter.CustomerEvent
import com.norvalia.crc.model.system.notifier.filter.FilterNotifier
import com.norvalia.crc.model.system.notifier.filter.NewFilterEvent
import com.norvalia.crc.model.system.notifier.filter.OsEvent
import com.norvalia.crc.model.system.notifier.filter.StatusEvent
import com.norvalia.crc.model.system.notifier.filter.UserEvent
import com.norvalia.crc.presentation.global.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FilterViewModel(
    private val userInteractor: UserInteractor,
    private val customerInteractor: CustomerInteractor,
    internal val devicesInteractor: DevicesInteractor,
    private val filterNotifier: FilterNotifier
) : BaseViewModel() {

    private var isLoading = false

    private val customers: MutableList<Attributes.Customer> = mutableListOf()

    /**
     * Only ever reassigned as a whole, from initFilterData or from a copy, so every reader sees
     * one consistent selection.
     */
    var filterData: FilterData = FilterData(emptyList(), emptyList(), null, -1)
            private set

    private val _customers = MutableLiveData<String>()
    private val _operationSystems = MutableLiveData<String>()
    private val _status = MutableLiveData<String>()
    private val _users = MutableLiveData<String>()
    private val _lastActivity = MutableLiveData<String>()
    private val _showMenu = MutableLiveData<Boolean>()
    private val _showButton = MutableLiveData<Pair<Boolean, Int>>()

    val onCustomers: LiveData<String> = _customers
    val status: LiveData<String> = _status
    val onOperationSystems: LiveData<String> = _operationSystems
    val onUsers: LiveData<String> = _users
    val showMenu: LiveData<Boolean> = _showMenu
    val showButton: LiveData<Pair<Boolean, Int>> = _showButton

    /**
     * Takes a whole selection at once, refreshes all four labels and then recounts.
     */
    fun initFilterData(filterData: FilterData) {
        this.filterData = filterData

        _status.value = filterData.statusLabel
        // Names are joined with the default ", " separator, and a null name becomes an empty
        // entry, so names "A" and null give "A, ".
        _customers.value = filterData.customers.joinToString { it.name ?: "" }
        _users.value = filterData.users.joinToString { it.username ?: "" }
        _operationSystems.value = filterData.osLabel

        showCount()
    }

    /**
     * Runs only if the owner adds this model as a lifecycle observer; until then no filter events
     * reach the handlers below.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun subscribeToFilterEvents() {
        filterNotifier.register(this)
    }

    /**
     * MAIN delivery is needed because each handler sets LiveData.value, which is only allowed on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeOnCustomer(event: CustomerEvent) {
        filterData = filterData.copy(customers = event.customers)
        _customers.value = filterData.customers.joinToString { it.name ?: "" }
        showCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeOnStatus(event: StatusEvent) {
        filterData = filterData.copy(status = event.status)
        _status.value = filterData.statusLabel
        showCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeOnUser(event: UserEvent) {
        filterData = filterData.copy(users = event.users)
        _users.value = filterData.users.joinToString { it.username ?: "" }
        showCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeOs(event: OsEvent) {
        val system = event.system
        // A null system is stored as -1, the same id the default FilterData uses.
        filterData = filterData.copy(os = system?.id ?: -1)
        _operationSystems.value = filterData.osLabel
        showCount()
    }

    /**
     * Shows the filter menu and the count button when anything is selected; with nothing selected
     * it hides both without asking the server.
     */
    private fun showCount() {
        viewModelScope.launch {
            if (!filterData.isAnySelected()) {
                _showMenu.value = false
                _showButton.value = Pair(false, 0)
                showProgress.value = false
                return@launch
            }
            _showMenu.value = true
            showProgress.value = true

            // Only the total count of matching devices is needed, not the devices themselves
            val pagination = Pagination(1, 0, null)
            // The request runs on the IO dispatcher, and the coroutine resumes on viewModelScope's
            // main dispatcher before the LiveData writes that follow.
            val list = withContext(Dispatchers.IO) {
                devicesInteractor.getDevices(pagination, filterData)
            }
            // A response without pagination counts as zero matching devices.
            val count = list.pagination?.count ?: 0
            // A count that returns after the filter was cleared leaves the button hidden.
            if (filterData.isAnySelected()) _showButton.value = Pair(true, count)
            showProgress.value = false
        }
    }

    /**
     * Resets every selection, hides the menu and button without a count request, and posts the
     * empty filter so listeners reload the unfiltered list.
     */
    fun clearFilter() {
        filterData = filterData.copy(
            customers = listOf(),
            users = listOf(),
            os = null,
            status = -1
        )

        _customers.value = ""
        _operationSystems.value = ""
        _users.value = ""
        _lastActivity.value = ""
        _status.value = ""
        _showMenu.value = false
        _showButton.value = Pair(false, 0)
        filterNotifier.post(NewFilterEvent(filterData))
    }

    /**
     * Publishes the current selection so the device list applies it.
     */
    fun showDevices() {
        filterNotifier.post(NewFilterEvent(filterData))
    }

    override fun onCleared() {
        super.onCleared()
        // Stops event delivery to a model whose scope is already cancelled.
        filterNotifier.unregister(this)
    }
}
