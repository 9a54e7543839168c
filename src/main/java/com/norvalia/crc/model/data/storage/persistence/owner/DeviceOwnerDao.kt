/*
 * Room DAO for the DEVICE_OWNER table with a single insert, a replacing bulk insert, a full read
 * and a full wipe.
 */
package com.norvalia.crc.model.data.storage.persistence.owner

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvalia.crc.entity.persistance.DeviceOwner

@Dao
interface DeviceOwnerDao {

    /**
     * This uses the default ABORT strategy, so a duplicate primary key throws instead of replacing
     * the row.
     */
    @Insert
    fun insertDeviceOwner(deviceOwner: DeviceOwner)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDeviceOwners(deviceOwners: List<DeviceOwner>)

    @Query("SELECT * FROM DEVICE_OWNER")
    fun getDeviceOwners(): List<DeviceOwner>

    @Query("DELETE FROM DEVICE_OWNER")
    fun clearTable()

}
