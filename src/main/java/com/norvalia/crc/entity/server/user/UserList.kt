/*
 * Gson wrapper for a user list; data may be null.
 */
package com.norvalia.crc.entity.server.user

import com.google.gson.annotations.SerializedName

data class UserList(
    @SerializedName("data")
    val data: List<User>?
)
