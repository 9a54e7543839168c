package com.norvalia.crc.model.system.notifier.filter

import com.norvalia.crc.entity.filter.FilterData
import com.norvalia.crc.entity.filter.LastActivity
import com.norvalia.crc.entity.filter.OperationSystem
import com.norvalia.crc.entity.server.customers.Customer
import com.norvalia.crc.entity.server.user.User
import com.norvalia.crc.model.system.notifier.Event

/**
 * Each subclass extends FilterEvent directly, so a handler taking the exact subclass receives it.
 */
sealed class FilterEvent : Event

data class CustomerEvent(val customers: List<Customer>) : FilterEvent()

data class UserEvent(val users: List<User>) : FilterEvent()

/**
 * A null system means no OS was chosen.
 */
data class OsEvent(val system: OperationSystem?) : FilterEvent()

/**
 * -1 means no status was chosen.
 */
data class StatusEvent(val status: Int) : FilterEvent()

data class LastActivityEvent(val lastActivity: LastActivity?) : FilterEvent()

/**
 * The filter applied by the filter screen.
 */
data class NewFilterEvent(val newFilter: FilterData) : FilterEvent()
