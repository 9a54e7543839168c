/*
 * Wraps an Android Context so callers can look up strings, formatted strings and string or integer
 * arrays by resource id.
 */
package com.norvalia.crc.model.system

import android.content.Context

class ResourceManager(private val context: Context) {

    fun getString(id: Int): String = context.getString(id)

    fun getString(id: Int, vararg formatArgs: Any): String = context.getString(id, *formatArgs)

    fun getStringArray(id: Int): Array<String> = context.resources.getStringArray(id)

    fun getIntArray(id: Int): IntArray = context.resources.getIntArray(id)

}
