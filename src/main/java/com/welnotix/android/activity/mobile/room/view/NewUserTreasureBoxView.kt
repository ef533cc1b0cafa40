/*
 * Stores a treasure box state as one of three integer constants; processPosition is accepted but
 * not stored.
 */
package com.welnotix.android.activity.mobile.room.view

class NewUserTreasureBoxView {
    var state = 0


    fun setBoxState(curBoxState: Int, processPosition: Int = 1) {
        state = curBoxState
    }


    companion object {
        val BOX_STATE_LOCKED = 1
        val BOX_STATE_UNLOCKED = 2
        val BOX_STATE_OPENED = 3
    }


}
