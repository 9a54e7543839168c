/*
 * Exposes the customer list from the repository, turning a null repository result into an
 * IllegalArgumentException so callers always get a non-null list.
 */
package com.norvalia.crc.model.interactor.filters.customer

import com.norvalia.crc.entity.server.customers.Customer
import com.norvalia.crc.model.repository.filters.customer.CustomerRepository

class CustomerInteractor(private val repository: CustomerRepository) {
    suspend fun getCustomers(): List<Customer> =
        repository.getCustomers() ?: throw IllegalArgumentException("invalid response getCustomers")
}
