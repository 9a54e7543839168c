/*
 * Holds the XMPP login settings passed to the native connect call; the port defaults to 443 and
 * toString masks the password.
 */
package com.alvinix.rclib

data class RcAuth(
        val domain: String,
        val company: String,
        val hostname: String,
        val port: Int = 443,
        val password: String,
        val resource: String
) {
    override fun toString(): String {
        return "RcAuth(domain='$domain', company='$company', hostname='$hostname', port=$port, password='***', resource='$resource')"
    }
}
