/*
 * Gson maps an auth reply into these classes: a required code string and an optional data block.
 */
package com.norvalia.crc.entity.auth

import com.google.gson.annotations.SerializedName

data class NorvaliaAuthResponse(
    @SerializedName("code") val code:String,
    @SerializedName("data") val data: Data?,
) {
    /**
     * Every field is nullable, so JSON keys that are absent stay null.
     */
    data class Data(
        @SerializedName("otpKey") val otpKey: String?,               // OTP key
        @SerializedName("otpType") val otpType: String?,
        @SerializedName("token") val token: String?,
        @SerializedName("sessionData") val sessionData: SessionData?,
        @SerializedName("message") val message:String?
    )
}
