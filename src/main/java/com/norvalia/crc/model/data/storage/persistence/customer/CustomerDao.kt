/*
 * Room DAO giving a plain insert, a bulk upsert, a full read and a full wipe for the customer
 * table.
 */
package com.norvalia.crc.model.data.storage.persistence.customer

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvalia.crc.entity.persistance.Customer

@Dao
interface CustomerDao {

    /**
     * This uses Room's default ABORT strategy, so a customer whose primary key already exists
     * makes it throw, while insertCustomers replaces the old row.
     */
    @Insert
    fun insertCustomer(customer: Customer)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCustomers(customers: List<Customer>)

    @Query("SELECT * FROM CUSTOMER")
    fun getCustomers(): List<Customer>

    @Query("DELETE FROM CUSTOMER")
    fun clearTable()
}
