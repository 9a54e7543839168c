/*
 * Room DAO for the device table that writes DeviceItem values as Device rows and reads devices
 * with the most recent last_connected_at first, as a one-off list, an observed LiveData, a name
 * search or a count.
 */
package com.norvalia.crc.model.data.storage.persistence.device

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvalia.crc.entity.persistance.Device
import com.norvalia.crc.entity.persistance.DeviceItem

@Dao
interface DeviceDao {

    /**
     * Room maps DeviceItem's fields onto Device columns by name, so a DeviceItem is stored as a
     * full Device row.
     */
    @Insert(entity = Device::class)
    fun insertDevice(deviceItem: DeviceItem)

    @Insert(entity = Device::class, onConflict = OnConflictStrategy.REPLACE)
    fun insertDevices(deviceItems: List<DeviceItem>)

    @Query("SELECT * FROM DEVICE ORDER BY last_connected_at DESC")
    fun getAllDevices(): List<Device>

    /**
     * Room reruns this query and emits a fresh list whenever the DEVICE table changes, so
     * observers see inserts and clearTable without polling.
     */
    @Query("SELECT * FROM DEVICE ORDER BY last_connected_at DESC")
    fun getDevices(): LiveData<List<Device>>

    @Query("DELETE FROM DEVICE")
    fun clearTable()

    /**
     * The argument is wrapped in % on both sides, so "lap" matches any name containing "lap", and
     * % or _ typed by the user act as wildcards.
     */
    @Query("SELECT * FROM DEVICE WHERE name LIKE '%' || :query || '%' ORDER BY last_connected_at DESC")
    fun search(query: String): List<Device>

    @Query("SELECT COUNT(id) FROM DEVICE")
    fun getCount(): Int

}
