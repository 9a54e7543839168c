/*
 * Gson login body keyed by email.
 */
package com.norvalia.crc.entity.auth

import com.google.gson.annotations.SerializedName

/**
 * nameSpace defaults to c1 unless the caller overrides it.
 */
data class NorvaliaAuthRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("nameSpace") val nameSpace: String = "c1",
    )
