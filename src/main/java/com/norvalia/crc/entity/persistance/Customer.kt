/*
 * A Room row of the CUSTOMER table that can also travel in a Parcel, written by hand as the int id
 * followed by the name string.
 */
package com.norvalia.crc.entity.persistance

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "CUSTOMER")
data class Customer(

    @PrimaryKey
    val id: Int,

    @ColumnInfo(defaultValue = "")
    val name: String,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Device writes this inline, so this order must stay in step with Creator and with Device's
     * read order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.id)
        out.writeString(this.name)
    }

    class Creator : Parcelable.Creator<Customer> {
        override fun createFromParcel(parcel: Parcel): Customer =
            Customer(parcel.readInt(), parcel.readString()!!)

        override fun newArray(size: Int): Array<Customer?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Customer> = Creator()
    }
}
