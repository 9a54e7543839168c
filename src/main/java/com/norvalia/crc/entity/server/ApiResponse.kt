/*
 * Generic Gson response: item is read from key "$I", and error is read from "$E".
 */
package com.norvalia.crc.entity.server

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    @SerializedName("\$I")
    val item: T,

    @SerializedName("\$E")
    val error: T,
) {

    override fun toString(): String =
        "ApiResponse(" +
            "item=$item, " +
            "error=$error" +
        ")"
}
