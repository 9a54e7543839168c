// Stand-in for the remote-desktop client library, which can't be had here.
package org.chromium.chromoting.jni

import android.content.Context

object JniInterface {
    /** The stand-in client is plain Kotlin, so there is no native library to load. */
    @JvmStatic
    fun loadLibrary(context: Context) {
    }
}
