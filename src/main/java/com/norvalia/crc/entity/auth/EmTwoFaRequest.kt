/*
 * Gson body for a two-factor step; code may be null.
 */
package com.norvalia.crc.entity.auth

import com.google.gson.annotations.SerializedName

data class EmTwoFaRequest(
    @SerializedName("code") val code: String?,
    @SerializedName("type") val type: String
)
