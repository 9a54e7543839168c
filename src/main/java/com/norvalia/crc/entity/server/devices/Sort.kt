/*
 * Gson-mapped sort setting whose online_status key defaults to ascending order.
 */
package com.norvalia.crc.entity.server.devices

import com.google.gson.annotations.SerializedName

data class Sort(
    @SerializedName("online_status")
    val onlineStatus: String = "asc"
)
