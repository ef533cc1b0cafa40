/*
 * The same do-nothing callback as a private singleton, visible only in this file.
 */
package com.valmenix.room.utils

private object MultiRoomOperateManagerUserLeaveSeatEmpty2 : () -> Unit {
    override fun invoke() {}
}
