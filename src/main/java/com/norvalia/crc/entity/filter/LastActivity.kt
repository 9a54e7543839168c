/*
 * Lists fixed last-activity time ranges, each tied to a string resource id for display. Each
 * constant parcels itself as its name, and CREATOR maps that name back to the constant.
 */
package com.norvalia.crc.entity.filter

import android.os.Parcel
import android.os.Parcelable
import com.norvalia.crc.R

enum class LastActivity(val nameRes: Int): Parcelable{
    ALL_TIME(R.string.activity_all_time),
    YESTERDAY(R.string.activity_yesterday),
    LAST_7_DAYS(R.string.activity_last_7),
    LAST_30_DAYS(R.string.activity_last_30),
    THIS_MONTH(R.string.activity_this_month);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writing the name keeps decoding independent of constant order, but renaming a constant
        // breaks older parcels.
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<LastActivity> {
        override fun createFromParcel(parcel: Parcel): LastActivity {
            // Throws if the string is null, and valueOf throws IllegalArgumentException for an
            // unknown name.
            return LastActivity.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<LastActivity?> {
            return arrayOfNulls(size)
        }
    }
}
