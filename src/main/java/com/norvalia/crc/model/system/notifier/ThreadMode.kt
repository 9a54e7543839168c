/*
 * Chooses where a handler runs: on the posting thread, or on main.
 */
package com.norvalia.crc.model.system.notifier

enum class ThreadMode {
    POSTING,
    MAIN
}
