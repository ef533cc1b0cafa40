/*
 * Exposes the command name for deleting history through a getter.
 */
package com.welnotix.android.utils

private val CMD_DEL_HISTORY = "cmd_del_history"

fun getCmdDelHistory(): String {
    return CMD_DEL_HISTORY
}
