/*
 * Fetches the customer list from the server's company search endpoint, using the domain and user
 * token kept in preferences.
 */
package com.norvalia.crc.model.repository.filters.customer

import com.norvalia.crc.entity.server.ApiRequest
import com.norvalia.crc.entity.server.customers.Customer
import com.norvalia.crc.entity.server.customers.CustomerListRequest
import com.norvalia.crc.entity.server.devices.Pagination
import com.norvalia.crc.model.data.server.CrcApi
import com.norvalia.crc.model.data.storage.PreferencesManager

class CustomerRepository(private val crcApi: CrcApi,
                         private val prefs: PreferencesManager) {

    suspend fun getCustomers(): List<Customer> {
        // Requests a single page of up to 200 customers, starting at offset 0.
        val request = ApiRequest(CustomerListRequest(pagination = Pagination(200, 0, null)))
        val url = prefs.domain + "/api/rest/v2/companies/search"
        // There is no exception handling here, so network or parsing failures reach the caller.
        return crcApi.getCustomersAsync(prefs.userToken, url, request).item.data
    }
}
