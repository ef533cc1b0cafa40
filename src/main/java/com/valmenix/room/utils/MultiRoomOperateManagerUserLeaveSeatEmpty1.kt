/*
 * A shared function object that does nothing when invoked.
 */
package com.valmenix.room.utils

// 离开麦位
internal object MultiRoomOperateManagerUserLeaveSeatEmpty1 : () -> Unit {
    override fun invoke() {}
}
