/*
 * Holds the filter name and action string used for remote-command broadcasts.
 */
package org.chromium

object Const {
    object RemoteCommand {
        object BroadcastFilter {
            const val REMOTE_COMMAND = "remote_command"
        }

        object BroadcastAction {
            const val CLOSE_REMOTE = "action_close_remote"
        }
    }
}
