package com.norvalia.crc.entity.persistance

/**
 * As a data class, entries with equal query and addedAt compare equal.
 */
data class SearchItem(

    val query: String,

    val addedAt: Long,
)
