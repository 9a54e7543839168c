/*
 * Loads the user list for a filter screen and tracks which users and customers are selected. On
 * the first lifecycle create, getUsers keeps users with at least one device, sorts them by device
 * count, and narrows them by selected customers if any. It stores the result in allUsers. The
 * users LiveData shows either that full list or a search subset from filter. sendResults posts the
 * selected users to filterNotifier. Customer ids must be set before the load to have any effect.
 */
package com.norvalia.crc.presentation.filters.user

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.norvalia.crc.entity.server.user.User
import com.norvalia.crc.model.interactor.filters.user.UserInteractor
import com.norvalia.crc.model.system.notifier.filter.FilterNotifier
import com.norvalia.crc.model.system.notifier.filter.UserEvent
import com.norvalia.crc.presentation.global.BaseViewModel
import kotlinx.coroutines.launch

class ChooseUserViewModel(
    private val interactor: UserInteractor,
    private val filterNotifier: FilterNotifier
) : BaseViewModel() {

    /**
     * Blocks a second load while one is running, and stops sendResults from posting mid-load; only
     * this class can change it.
     */
    var isLoading = false
        private set
    val selectedUsersIds = mutableListOf<Int>()
    val selectedCustomersIds = mutableListOf<Int>()
    private val _users = MutableLiveData<List<User>>()
    private val allUsers = arrayListOf<User>()
    val users: LiveData<List<User>>
        get() = _users


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun getUsers() {
        // Once allUsers holds data, later calls skip the fetch; if a load kept nobody, allUsers
        // stays empty and the next call fetches again.
        if (allUsers.isEmpty() && !isLoading) {
            isLoading = true
            viewModelScope.launch {
                showProgress.value = true
                // Example: device counts 0, 3 and 5 give [5, 3]; the user with 0 devices is
                // dropped.
                var result = interactor.getUsers()
                    .filter {
                        it.deviceCount > 0
                    }
                    .sortedByDescending {
                        it.deviceCount
                    }
                // An empty customer list means no customer filtering; otherwise only users whose
                // company id is in selectedCustomersIds are kept.
                if (selectedCustomersIds.isNotEmpty())
                    result = result.filter {
                        selectedCustomersIds.contains(it.company.id)
                    }
                // Clearing first makes a repeat load replace the list instead of appending to it.
                allUsers.clear()
                allUsers.addAll(result)
                // The visible list starts out as the full list; filter later swaps in new filtered
                // lists.
                _users.value = allUsers
                isLoading = false
                showProgress.value = false
            }
        }
    }

    /**
     * Replaces the previous selection rather than merging with it.
     */
    fun setSelectedUsers(selectedUsersIds: List<Int>) {
        this.selectedUsersIds.clear()
        this.selectedUsersIds.addAll(selectedUsersIds)
    }

    /**
     * Only read inside getUsers, so ids set after the list has loaded do not refilter it.
     */
    fun setSelectedCustomers(selectedCustomersIds: List<Int>) {
        this.selectedCustomersIds.clear()
        this.selectedCustomersIds.addAll(selectedCustomersIds)
    }

    fun sendResults() {
        // Selected users are sent from all loaded users, also those the search hides now.
        _users.value?.let {
            // Before the first load finishes, _users has no value, so nothing is posted.
            if (!this.isLoading) {
                val filteredUsers = allUsers.filter { user ->
                    selectedUsersIds.contains(user.id)
                }
                filterNotifier.post(UserEvent(filteredUsers))
            }
        }
    }

    /**
     * Matches usernames by case-insensitive substring, so "ann" matches "Joanna"; null usernames
     * never match, and an empty query restores the full list.
     */
    fun filter(query: String) {
        if (query.isNotEmpty()) {
            _users.value = allUsers.filter {
                it.username?.contains(query, true) == true
            }
        } else {
            _users.value = allUsers
        }
    }
}
