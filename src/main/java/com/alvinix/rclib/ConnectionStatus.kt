/*
 * Lists the connection phases, numbered in declaration order from 0 to 6.
 */
package com.alvinix.rclib

enum class ConnectionStatus(status: Int) {
    INITIALIZING(0),

    CONNECTING(1),

    APPROVING(2),

    CONNECTED(3),

    SUSPENDED(4),

    RESUMING(5),

    CLOSED(6);
}
