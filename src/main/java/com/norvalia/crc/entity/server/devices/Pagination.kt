package com.norvalia.crc.entity.server.devices

import com.google.gson.annotations.SerializedName

/**
 * currentPage is an offset: the number of items to skip. count is the server's total of matching
 * items and comes only in responses.
 */
data class Pagination(
    @SerializedName("per_page")
    val perPage: Int,

    @SerializedName("current_page")
    val currentPage: Int,

    @SerializedName("max_items")
    val maxItems: Int?,

    @SerializedName("count")
    val count: Int? = null
)
