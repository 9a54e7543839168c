/*
 * Immutable holder pairing an auth URL string with a portal URL string.
 */
package com.norvalia.crc.entity.config

data class RemoteConfig(
        val authUrl: String,
        val portalUrl: String)
