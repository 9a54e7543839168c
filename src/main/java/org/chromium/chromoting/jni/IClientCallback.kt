package org.chromium.chromoting.jni

// An interface to receive callbacks when a client is created and destroyed.
interface IClientCallback {
    // Called when the client has been created.
    fun clientCreated()

    // Called when the client has been destroyed.
    fun clientDestroyed()
}
