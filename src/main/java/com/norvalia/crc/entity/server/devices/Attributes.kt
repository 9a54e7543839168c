/*
 * Holds a set of attribute filters that Gson maps to and from JSON, each under the key given by
 * its SerializedName. Every field is a nested object pairing a value with a type string naming the
 * comparison: "in:enum" or "in:int" for list membership, "ilike:string" for text and "eq:bool" for
 * a boolean.
 */
package com.norvalia.crc.entity.server.devices

import com.google.gson.annotations.SerializedName

data class Attributes(
    @SerializedName("os_type")
    var osType: OsType = OsType(),
    @SerializedName("byOnlineStatus")
    var onlineStatus: OnlineStatus = OnlineStatus(),
    @SerializedName("ownerId")
    var owners: Owner = Owner(),
    @SerializedName("company_ids")
    var companies:Customer = Customer(),
    @SerializedName("friendly_name")
    var searchByName:SearchByName = SearchByName(),
    @SerializedName("logged_in_user")
    var searchByLoggedInUser:SearchByLoggedInUser = SearchByLoggedInUser()
) {
    /**
     * Only osType appears in the output; the other five fields are left out.
     */
    override fun toString(): String {
        return "Attributes(osType=$osType)"
    }

    /**
     * A null value is omitted by Gson's default settings, leaving only the type string.
     */
    data class SearchByName(
        @SerializedName("value")
        val value:String? = null,
        @SerializedName("type")
        val type: String = "ilike:string"
    )

    data class SearchByLoggedInUser(
        @SerializedName("value")
        val value:String? = null,
        @SerializedName("type")
        val type: String = "ilike:string"
    )

    data class ByIsAndroidSupported(
        @SerializedName("value")
        val value: Boolean = false,
        @SerializedName("type")
        val type: String = "eq:bool"
    )

    data class Owner(
        @SerializedName("value")
        val value: List<Int> = emptyList(),
        @SerializedName("type")
        val type: String = "in:enum"
    )

    /**
     * Customer marks its Int list as "in:int", while Owner uses "in:enum".
     */
    data class Customer(
        @SerializedName("value")
        val value: List<Int> = emptyList(),
        @SerializedName("type")
        val type: String = "in:int"
    )

    data class OsType(
        @SerializedName("value")
        val value: List<Int> = emptyList(),
        @SerializedName("type")
        val type: String = "in:enum"
    )

    data class OnlineStatus(
        @SerializedName("value")
        val value: List<Int> = emptyList(),
        @SerializedName("type")
        val type: String = "in:enum"
    )
}
