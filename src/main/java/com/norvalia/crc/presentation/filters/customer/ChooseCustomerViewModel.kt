/*
 * Loads the customer list once through the interactor and exposes it as LiveData. The list may be
 * narrowed to the ids held in selectedUserCompanyIds. The subset the user chose is posted to the
 * filter notifier. Callers fill both id lists through the setters, and setSelectedUsers must run
 * before loading for the narrowing to apply. sendResults does nothing until a load has finished.
 */
package com.norvalia.crc.presentation.filters.customer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope

import com.norvalia.crc.entity.server.customers.Customer
import com.norvalia.crc.model.interactor.filters.customer.CustomerInteractor
import com.norvalia.crc.model.system.ResourceManager
import com.norvalia.crc.model.system.notifier.filter.CustomerEvent
import com.norvalia.crc.model.system.notifier.filter.FilterNotifier
import com.norvalia.crc.presentation.global.BaseViewModel

import kotlinx.coroutines.launch

class ChooseCustomerViewModel(
    private val interactor: CustomerInteractor,
    private val filterNotifier: FilterNotifier,
    private val resourceManager: ResourceManager
) : BaseViewModel() {

    /**
     * Guards against a second load running at the same time; it is cleared only when the coroutine
     * completes.
     */
    private var isLoading = false
    private val _customers = MutableLiveData<List<Customer>>()
    val customers: LiveData<List<Customer>>
        get() = _customers
    val selectedCustomersIds = mutableListOf<Int>()
    val selectedUserCompanyIds = mutableListOf<Int>()

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun loadCustomers() {
        // Runs at most once per view model: both a finished list and a load in progress skip it,
        // so later ON_CREATE events reuse the cached value.
        if (_customers.value == null && !isLoading) {
            isLoading = true
            viewModelScope.launch {
                showProgress.value = true
                var customers = interactor.getCustomers()
                // Restrict to the companies of the selected users, if any
                if (selectedUserCompanyIds.isNotEmpty())
                    // For example, with [3, 5] held and customers with ids 1, 3 and 5, only
                    // customers 3 and 5 remain.
                    customers = customers.filter { selectedUserCompanyIds.contains(it.id) }
                _customers.value = customers
                isLoading = false
                showProgress.value = false
            }
        }
    }

    fun setSelectedCustomers(selectedCustomersIds: List<Int>) {
        this.selectedCustomersIds.clear()
        this.selectedCustomersIds.addAll(selectedCustomersIds)
    }

    fun setSelectedUsers(selectedUsersIds: List<Int>) {
        this.selectedUserCompanyIds.clear()
        this.selectedUserCompanyIds.addAll(selectedUsersIds)
    }

    fun sendResults() {
        if (_customers.value != null && !isLoading) {
            // Keeps only loaded customers whose id was selected, so selected ids missing from the
            // loaded list are silently dropped.
            val customers = _customers.value?.filter { selectedCustomersIds.contains(it.id) }
            filterNotifier.post(
                CustomerEvent(customers ?: emptyList())
            )
        }
    }
}
