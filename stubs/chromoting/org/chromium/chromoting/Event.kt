// Stand-in for the remote-desktop client library, which can't be had here.
package org.chromium.chromoting

/** Listeners added to an event are called, in order, each time its owner raises it. */
open class Event<T> {
    protected val listeners = mutableListOf<(T) -> Unit>()

    fun add(listener: (T) -> Unit) {
        listeners.add(listener)
    }

    fun remove(listener: (T) -> Unit) {
        listeners.remove(listener)
    }

    class Raisable<T> : Event<T>() {
        fun raise(parameter: T) {
            listeners.toList().forEach { it(parameter) }
        }
    }
}
