package com.norvalia.crc.extensions

/**
 * Wraps a value posted through LiveData so that it is handled once: the first
 * getContentOrNullIfUsed call returns the content, every later call returns null, so an observer
 * attached again (a new view, a rotation) does not act on it a second time.
 */
class Event<out T>(private val content: T) {

    private var used = false

    val contentOrNullIfUsed: T? @JvmName("contentOrNullIfUsed") get() = getContentOrNullIfUsed()

    fun getContentOrNullIfUsed(): T? {
        if (used) return null
        used = true
        return content
    }
}
