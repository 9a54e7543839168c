package com.norvalia.crc.entity.persistance

import android.os.Parcel
import android.os.Parcelable

data class DeviceOwner(

    val id: Int,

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

    class Creator : Parcelable.Creator<DeviceOwner> {
        override fun createFromParcel(parcel: Parcel): DeviceOwner =
            DeviceOwner(parcel.readInt(), parcel.readString()!!)

        override fun newArray(size: Int): Array<DeviceOwner?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceOwner> = Creator()
    }
}
