// Stand-in for the remote-desktop client library, which can't be had here.
package org.chromium.chromoting

object Preconditions {
    fun <T> notNull(reference: T?): T = reference ?: throw NullPointerException()
}
