/*
 * Maps a device row in the DEVICE table, with owner and customer flattened into owner_ and
 * customer_ prefixed columns through @Embedded. As a Parcelable, writeToParcel writes every
 * persisted field, passing owner and customer to their own writers on the same parcel.
 * Creator.createFromParcel reads the fields back in exactly that order.
 */
package com.norvalia.crc.entity.persistance

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "DEVICE")
data class Device(
    @PrimaryKey
    val id: Int,

    @ColumnInfo(name = "last_connected_at")
    val lastActivity: Long,

    val name: String,

    val os: Int,

    val token: String,

    @Embedded(prefix = "owner_")
    var owner: DeviceOwner,

    @Embedded(prefix = "customer_")
    val customer: Customer,

    val xmppLogin: String,

    val tools: Long,
) : Parcelable {

    /**
     * Excluded from Room columns and from the parcel, so it is false after loading or unparceling.
     */
    @Ignore
    var online: Boolean = false

    override fun toString(): String =
        "Device(id=$id, " +
                "lastActivity=$lastActivity, " +
                "name='$name', " +
                "os=$os, " +
                "token='$token', " +
                "owner=$owner, " +
                "customer=$customer" +
        ")"


    override fun describeContents(): Int = 0

    /**
     * Owner and customer are written inline rather than through writeParcelable, so the Creator
     * must call their CREATORs directly at these positions.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.id)
        out.writeLong(this.lastActivity)
        out.writeString(this.name)
        out.writeInt(this.os)
        out.writeString(this.token)
        this.owner.writeToParcel(out, flags)
        this.customer.writeToParcel(out, flags)
        out.writeString(this.xmppLogin)
        out.writeLong(this.tools)
    }

    class Creator : Parcelable.Creator<Device> {
        override fun createFromParcel(parcel: Parcel): Device = Device(
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            DeviceOwner.CREATOR.createFromParcel(parcel),
            Customer.CREATOR.createFromParcel(parcel),
            parcel.readString()!!,
            parcel.readLong(),
        )

        override fun newArray(size: Int): Array<Device?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Device> = Creator()
    }
}
