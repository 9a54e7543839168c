package com.norvalia.crc.model.system

import android.util.Patterns

/**
 * Format checks for the sign-in fields. Emptiness is checked by the callers.
 */
class Validator {

    fun validateEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * A host name or IP address, optionally written with "https://" in front, as the
     * endpoint-manager sign-in accepts it.
     */
    fun validateDomain(domain: String): Boolean =
            Patterns.DOMAIN_NAME.matcher(domain.removePrefix(HTTPS_PREFIX)).matches()

    companion object {
        private const val HTTPS_PREFIX = "https://"
    }
}
