/*
 * Gson body pairing a nullable otp with the required otpKey and otpType, each under its JSON name.
 */
package com.norvalia.crc.entity.auth

import com.google.gson.annotations.SerializedName

data class NorvaliaTwoFaRequest(
    @SerializedName("otp") val otp: String?,                     // One-time password
    @SerializedName("otpKey") val otpKey: String,               // OTP key
    @SerializedName("otpType") val otpType: String              // OTP type
)
