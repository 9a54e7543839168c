/*
 * Lists input modes; isSet is true for any mode except UNKNOWN.
 */
package org.chromium.chromoting

enum class InputMode {
    UNKNOWN,

    TRACKPAD,

    TOUCH
    ;

    val isSet: Boolean
        get() = this != UNKNOWN
}
