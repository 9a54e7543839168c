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
     * Prints every property but the token and password, which are masked; region appears without
     * quotes, unlike the other string fields.
     */
    override fun toString(): String {
        return "UserData(authType='$authType', token='***', domain='$domain', login='$login', password='***', rememberMe=$rememberMe, region=$region)"
    }
}
