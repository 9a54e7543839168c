/*
 * Gson-serialized login body carrying credentials and an optional domain.
 */
package com.norvalia.crc.entity.auth

import com.google.gson.annotations.SerializedName

/**
 * nameSpace and rememberMe have defaults, so callers may pass only credentials and domain.
 */
data class EmAuthRequest(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,
    @SerializedName("domain") val domain: String?,
    @SerializedName("nameSpace") val nameSpace: String = "",
    @SerializedName("rememberMe") val rememberMe: Boolean = true
)
