package com.norvalia.crc.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Kotlin form of LiveData.observe, so the owner can be passed by name. The observer stays
 * registered for the owner's lifecycle, like the member it hands on to.
 */
fun <T> LiveData<T>.observe(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner, Observer { observer(it) })
}

/**
 * Same, with the LiveData as the first argument. The JVM name keeps it apart from the extension
 * above, which has the same parameter types once compiled.
 */
@JvmName("observeLiveData")
fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, observer: (T) -> Unit) {
    liveData.observe(owner, observer)
}
