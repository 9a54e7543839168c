/*
 * A page of devices, with its paging data when the server sends it.
 */
package com.norvalia.crc.entity.server.devices

import com.google.gson.annotations.SerializedName

data class DeviceList(
    @SerializedName("data")
    val data: List<Device>,

    @SerializedName("pagination")
    val pagination: Pagination?
)
