/*
 * Declares the Room database that holds the customer, device, device-owner and search-item tables
 * and hands out one DAO per table; Room generates the concrete class and each DAO implementation.
 */
package com.norvalia.crc.model.data.storage.persistence

import androidx.room.Database
import androidx.room.RoomDatabase
import com.norvalia.crc.entity.persistance.Customer
import com.norvalia.crc.entity.persistance.Device
import com.norvalia.crc.entity.persistance.DeviceOwner
import com.norvalia.crc.entity.persistance.SearchItem
import com.norvalia.crc.model.data.storage.persistence.customer.CustomerDao
import com.norvalia.crc.model.data.storage.persistence.device.DeviceDao
import com.norvalia.crc.model.data.storage.persistence.owner.DeviceOwnerDao
import com.norvalia.crc.model.data.storage.persistence.search.SearchHistoryDao

/**
 * If any listed entity's schema changes, this must be raised together with a migration or a
 * destructive fallback, or Room refuses to open an existing database file.
 */
const val DATABASE_VERSION = 1

@Database(
        entities = [Customer::class, Device::class, DeviceOwner::class, SearchItem::class],
        version = DATABASE_VERSION
)
abstract class CrcDatabase : RoomDatabase() {

    abstract fun customerDao(): CustomerDao
    abstract fun deviceDao(): DeviceDao
    abstract fun searchHistoryDao(): SearchHistoryDao
    abstract fun deviceOwnerDao(): DeviceOwnerDao
}
