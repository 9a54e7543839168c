package com.norvalia.crc.entity.filter

/**
 * An online-status choice of the filter: its id as the filter stores it and its display name.
 */
data class Status(val id: Int, val name: String)
