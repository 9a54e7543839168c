/*
 * Generic Gson request body: search goes under key "$S", and optional columns goes under "$O".
 */
package com.norvalia.crc.entity.server

import com.google.gson.annotations.SerializedName

data class ApiRequest<T>(
    @SerializedName("\$S")
    val search: T,

    @SerializedName("\$O")
    val columns: T? = null
) {

    override fun toString(): String =
        "ApiRequest(" +
            "\n\tsearch=$search, " +
            "\n\tcolumns=$columns" +
        ")"
}
