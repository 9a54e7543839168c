package com.norvalia.crc.entity.persistance

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * As a data class, entries with equal query and date compare equal.
 */
@Entity(tableName = "SEARCH_ITEM")
data class SearchItem(

    @PrimaryKey
    val query: String,

    val date: Long,
)
