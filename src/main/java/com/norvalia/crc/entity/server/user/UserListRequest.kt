/*
 * Gson request body pairing pagination with the user columns to return.
 */
package com.norvalia.crc.entity.server.user

import com.google.gson.annotations.SerializedName
import com.norvalia.crc.entity.server.devices.Pagination

data class UserListRequest(
    @SerializedName("pagination")
    val pagination: Pagination,
    @SerializedName("columns")
    val columns: List<String> = listOf("id", "email", "username", "deviceCount", "isAggregated", "company")
)
