package com.norvalia.crc.entity.auth

data class UserData(
    val authType: String,
    val token: String,
    val domain: String,
    val login: String,
    val password: String,
    val rememberMe: Boolean,
    val region: String
) {
    /**
     * Prints every property; region appears without quotes, unlike the other string fields.
     */
    override fun toString(): String {
        return "UserData(authType='$authType', token='$token', domain='$domain', login='$login', password='$password', rememberMe=$rememberMe, region=$region)"
    }
}
