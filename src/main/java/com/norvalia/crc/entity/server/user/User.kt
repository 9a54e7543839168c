/*
 * Gson-mapped user record that can also pass between Android components as a Parcelable. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them, so the two must
 * always change together.
 */
package com.norvalia.crc.entity.server.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.norvalia.crc.entity.server.customers.Customer

data class User(
    @SerializedName("id")
    val id: Int?,

    @SerializedName("username")
    val username: String?,

    @SerializedName("deviceCount")
    val deviceCount: Int = 0,

    @SerializedName("isAggregated")
    val isAggregated: Boolean = false,

    @SerializedName("company")
    val company: Customer
) : Parcelable {

    constructor(parcel: Parcel) : this(
        // A leading flag marks whether an id follows
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() != 0,
        Customer.CREATOR.createFromParcel(parcel)
    )

    /**
     * Writes a 0 flag for a null id, or a 1 flag followed by the id, so the constructor can
     * restore null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(username)
        parcel.writeInt(deviceCount)
        // The Boolean is stored as 1 or 0; the constructor treats any non-zero value as true.
        parcel.writeInt(if (isAggregated) 1 else 0)
        // Company goes last because the constructor reads it last, through Customer.CREATOR.
        company.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User = User(parcel)
        override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
    }
}
