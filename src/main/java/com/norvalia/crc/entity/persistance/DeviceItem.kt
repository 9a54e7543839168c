package com.norvalia.crc.entity.persistance

/**
 * Flat form of Device, holding owner and customer as ids only.
 */
class DeviceItem(
    val id: Int,

    val token: String,

    val name: String,

    val os: Int,

    val lastActivity: Long,

    val xmppLogin: String,

    val tools: Long,

    val ownerId: Int,

    val customerId: Int,
)
