/*
 * Session details Gson reads from the sessionData object of the auth reply; every field, including
 * the mspTypes list, may be null.
 */
package com.norvalia.crc.entity.auth

import com.google.gson.annotations.SerializedName

data class SessionData(
    @SerializedName("userId") val userId: String?,
    @SerializedName("role") val role: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("mspSubdomain") val mspSubdomain: String?,
    @SerializedName("mspTypes") val mspTypes: List<String>?
)
