/*
 * Body asking for one page of devices. Unless given, attributes and sort use their no-argument
 * instances.
 */
package com.norvalia.crc.entity.server.devices

import com.google.gson.annotations.SerializedName

data class DeviceListRequest(
    @SerializedName("pagination")
    val pagination: Pagination,

    @SerializedName("attributes")
    val attributes: Attributes = Attributes(),

    @SerializedName("sort")
    val sort: Sort = Sort()
)
