/*
 * Defines the failure codes a remote-control session can end with, and the display text for each.
 * The codes run from 0 to 16 in declaration order. JniRcLib turns a native error number into an
 * entry by indexing values() with it, and compares against OK by ordinal.
 */
package com.alvinix.rclib

/**
 * The Int argument is not stored as a property. Only the declaration order matters: native code 4
 * selects values()[4], which is AUTHENTICATION_FAILED. Inserting or reordering entries changes
 * which error every native code maps to.
 */
enum class ConnectionError(error: Int) {
    OK(0),
    PEER_IS_OFFLINE(1),
    SESSION_REJECTED(2),
    INCOMPATIBLE_PROTOCOL(3),
    AUTHENTICATION_FAILED(4),
    INVALID_ACCOUNT(5),
    CHANNEL_CONNECTION_ERROR(6),
    SIGNALING_ERROR(7),
    SIGNALING_TIMEOUT(8),
    HOST_OVERLOAD(9),
    MAX_SESSION_LENGTH(10),
    HOST_CONFIGURATION_ERROR(11),
    UNKNOWN_ERROR(12),
    END_SESSION(13),
    SESSION_TIMEOUT(14),
    SESSION_REJECTED_BY_TIMEOUT(15),
    INCOMPATIBLE_CONTENT(16)
    ;

    /**
     * The when has no else branch, so adding an entry without adding its text here will not
     * compile.
     */
    fun error(): String {
        return when(this){
            OK -> {
                "OK"
            }
            END_SESSION -> {
                "End session"
            }
            INVALID_ACCOUNT -> {
                "Invalid account"
            }
            PEER_IS_OFFLINE -> {
                "Peer if offline"
            }
            AUTHENTICATION_FAILED -> {
                "Authentication failed"
            }
            SESSION_REJECTED -> {
                "Session rejected"
            }
            SESSION_REJECTED_BY_TIMEOUT -> {
                "Aborted by user"
            }
            SESSION_TIMEOUT -> {
                "Session timeout"
            }
            INCOMPATIBLE_PROTOCOL -> {
                "Incompatible protocol"
            }
            CHANNEL_CONNECTION_ERROR -> {
                "Channel connection error"
            }
            SIGNALING_ERROR -> {
                "Signaling error"
            }
            SIGNALING_TIMEOUT -> {
                "Signaling timeout"
            }
            HOST_OVERLOAD -> {
                "Host overload"
            }
            MAX_SESSION_LENGTH -> {
                "MAx session length"
            }
            HOST_CONFIGURATION_ERROR -> {
                "Host configuration error"
            }
            ConnectionError.UNKNOWN_ERROR -> {
                "Unknown error"
            }
            INCOMPATIBLE_CONTENT -> {
                "Incompatible content"
            }
        }
    }
}
