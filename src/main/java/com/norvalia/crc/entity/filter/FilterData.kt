/*
 * Holds a filter selection of customers, users, an OS code, a status code and search text, and
 * turns it into server Attributes objects for querying. Labels are computed once at construction,
 * while the filter lambdas read the current fields each time they are invoked. The object travels
 * between Android components as a Parcelable, and writeToParcel and CREATOR must keep the same
 * field order.
 */
package com.norvalia.crc.entity.filter

import android.os.Parcel
import android.os.Parcelable
import com.norvalia.crc.entity.server.customers.Customer
import com.norvalia.crc.entity.server.devices.Attributes
import com.norvalia.crc.entity.server.user.User

data class FilterData(
    val customers: List<Customer> = listOf(),
    val users: List<User> = listOf(),
    var os: Int? = null,
    val status: Int = -1,
    var searchDevice: String? = null
) : Parcelable {

    val statusLabel: String = when (status) {
        0 -> "All"
        1 -> "Online"
        2 -> "Offline"
        else -> ""
    }

    /**
     * Evaluated only at construction, so assigning os later does not update this label; null falls
     * to the empty string.
     */
    val osLabel: String = when (os) {
        3 -> "Windows"
        4 -> "Mac OS"
        -1 -> "ALL"
        else -> ""
    }

    /**
     * Status 0 ("All") and the default -1 both fall through to both codes, giving OnlineStatus([1,
     * 2]).
     */
    val statusFilter: () -> Attributes.OnlineStatus = {
        if (status == 1 || status == 2) Attributes.OnlineStatus(listOf(status))
        else Attributes.OnlineStatus(listOf(1, 2))
    }

    /**
     * Reads os at call time, so later changes are reflected; null or -1 yields OsType([4, 3]).
     */
    val osFilter: () -> Attributes.OsType = {
        when (os) {
            3 -> Attributes.OsType(listOf(3))
            4 -> Attributes.OsType(listOf(4))
            else -> Attributes.OsType(listOf(4, 3))
        }
    }

    /**
     * Returns null when nothing is chosen, so callers can leave out the constraint.
     */
    val companies: () -> Attributes.Customer? = {
        if (customers.isEmpty()) null
        else Attributes.Customer(customers.map { it.id })
    }
    /**
     * Users whose id is null are dropped rather than failing.
     */
    val owners: () -> Attributes.Owner? = {
        if (users.isEmpty()) null
        else Attributes.Owner(users.mapNotNull { it.id })
    }

    /**
     * Status 0 counts as selected but the default -1 does not; os -1 counts because only null
     * means unselected; searchDevice is not considered.
     */
    fun isAnySelected() = customers.isNotEmpty() || users.isNotEmpty() || status >= 0 || os != null

    /**
     * Order is customer count and customers, user count and users, os flag and value, status, then
     * searchDevice, which createFromParcel reads back the same way.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(customers.size)
        customers.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(users.size)
        users.forEach {
            it.writeToParcel(parcel, flags)
        }
        // A Parcel int cannot be null, so a 0/1 presence flag comes before the value.
        if (os == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(os!!)
        }
        parcel.writeInt(status)
        parcel.writeString(searchDevice)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FilterData> {
        override fun createFromParcel(parcel: Parcel): FilterData {
            val customerSize = parcel.readInt()
            val customers = List(customerSize) {
                Customer.CREATOR.createFromParcel(parcel)
            }
            val userSize = parcel.readInt()
            val users = List(userSize) {
                User.CREATOR.createFromParcel(parcel)
            }
            // presence flag followed by the value when present
            val os = if (parcel.readInt() == 0) null else parcel.readInt()
            val status = parcel.readInt()
            val searchDevice = parcel.readString()
            return FilterData(customers, users, os, status, searchDevice)
        }

        override fun newArray(size: Int): Array<FilterData?> {
            return arrayOfNulls(size)
        }
    }

}
