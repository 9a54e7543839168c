package com.norvalia.crc.entity.server.customers

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Written by hand rather than with @Parcelize: User and FilterData read it through
 * Customer.CREATOR, which @Parcelize does not expose to Kotlin.
 */
data class Customer(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Customer> {
        override fun createFromParcel(parcel: Parcel): Customer = Customer(parcel)
        override fun newArray(size: Int): Array<Customer?> = arrayOfNulls(size)
    }
}
