package com.norvalia.crc.presentation.global

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A lifecycle-aware observable for one-off events.
 *
 *
 * Each non-null value is delivered to the single allowed observer and then cleared, so it is
 * not emitted again when the observer becomes active again (like after rotation).
 *
 */
class ActionLiveData<T> : MutableLiveData<T>() {

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        // Only one active observer is allowed, since the first to receive a value clears it and a
        // second would miss it.
        if (hasActiveObservers()) {
            throw IllegalAccessException("Only one observer at a time may observe to a ActionLiveData")
        }

        super.observe(owner, Observer { t: T? ->
            if (t != null) {
                observer.onChanged(t)
                // Null means no pending action, so this reset is never delivered to the observer.
                value = null
            }
        })
    }

    fun sendAction(data:T){
        value = data
    }
}
