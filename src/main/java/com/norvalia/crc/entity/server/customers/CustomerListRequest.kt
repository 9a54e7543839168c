/*
 * Bodies for the customer list call: the request names one page, and the response holds that
 * page's customers.
 */
package com.norvalia.crc.entity.server.customers

import com.google.gson.annotations.SerializedName
import com.norvalia.crc.entity.server.devices.Pagination

data class CustomerListRequest(
    @SerializedName("pagination")
    val pagination: Pagination
)

data class CustomerList(
    @SerializedName("data")
    val data: List<Customer>
)
