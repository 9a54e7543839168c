/*
 * Request body serialized by Gson with a single otpKey field.
 */
package com.norvalia.crc.entity.auth

import com.google.gson.annotations.SerializedName

data class NorvaliaSendSmsRequest(
    @SerializedName("otpKey") val otpKey: String
)
