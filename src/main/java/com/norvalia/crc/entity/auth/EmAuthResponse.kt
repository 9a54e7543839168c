/*
 * Gson-mapped login reply with session, user and two-factor fields.
 */
package com.norvalia.crc.entity.auth

import com.google.gson.annotations.SerializedName

data class EmAuthResponse(
    @SerializedName("status") val status: Int? = 0,
    @SerializedName("sessionId") val sessionId: String? = "",
    @SerializedName("userId") val userId: Int? = 0,
    @SerializedName("code") val code: String = "",
    @SerializedName("twoFABackupIndex") val twoFABackupIndex: Int = 0,
    val errors: Errors? = null
) {
    data class Errors(
        val code: List<String>
    )
}
