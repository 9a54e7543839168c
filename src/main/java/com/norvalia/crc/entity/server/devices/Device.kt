/*
 * A device record as the server's device list sends it, parcelized so it can travel in a Bundle.
 * Only online is mutable, so presence updates can change it after parsing, and isDeviceOnline
 * reads it.
 */
package com.norvalia.crc.entity.server.devices

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.norvalia.crc.entity.server.customers.Customer
import kotlinx.parcelize.Parcelize

/**
 * online holds the presence value: 1 online, 2 offline (the server's online_status, then the
 * remote-control library's presence events). tools is the device's bit set of remote tools.
 */
@Parcelize
data class Device(
    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("mdm_token")
    val mdmToken: String? = null,

    @SerializedName("friendly_name")
    val name: String? = null,

    @SerializedName("os_type")
    val osType: Int? = null,

    @SerializedName("was_active_at")
    val wasActiveAt: Long = 0,

    @SerializedName("xmpp_login")
    val xmppLogin: String? = null,

    @SerializedName("logged_in_user")
    val loggedInUser: String? = null,

    @SerializedName("owner")
    val owner: Owner? = null,

    @SerializedName("company")
    val customer: Customer? = null,

    @SerializedName("tools")
    val tools: Long = 0,

    @SerializedName("online_status")
    var online: Int = 0
) : Parcelable {

    /**
     * True only for 1. Both 2 and the default 0 read as offline.
     */
    val isDeviceOnline: Boolean
        get() = online == 1

    /**
     * The owning user nested in the device record. Either field may be absent.
     */
    @Parcelize
    data class Owner(
        @SerializedName("id")
        val id: Int? = null,

        @SerializedName("username")
        val username: String? = null
    ) : Parcelable
}
