/*
 * Flat device projection that keeps owner and customer only as ids, read from the owner_id and
 * customer_id columns.
 */
package com.norvalia.crc.entity.persistance

import androidx.room.ColumnInfo

class DeviceItem(
    val id: Int,

    val token: String,

    val name: String,

    val os: Int,

    @ColumnInfo(name = "last_connected_at")
    val lastActivity: Long,

    val xmppLogin: String,

    val tools: Long,

    @ColumnInfo(name = "owner_id")
    val ownerId: Int,

    @ColumnInfo(name = "customer_id")
    val customerId: Int,
)
