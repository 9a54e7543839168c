/*
 * Pairs an integer id with a name and makes it Parcelable. The id is written first and then the
 * name, and createFromParcel reads them back in that order.
 */
package com.norvalia.crc.entity.filter

import android.os.Parcel
import android.os.Parcelable

data class OperationSystem(val id: Int, val name: String): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<OperationSystem> {
        override fun createFromParcel(parcel: Parcel): OperationSystem {
            // The name must not be null; the non-null assertion throws otherwise.
            return OperationSystem(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<OperationSystem?> {
            return arrayOfNulls(size)
        }
    }

}
