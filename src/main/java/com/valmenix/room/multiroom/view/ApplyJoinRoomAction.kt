/*
 * Stateless action that opens the apply-join-room dialog; SeatOnAction passes it as the callback
 * to requestJoinRoom.
 */
package com.valmenix.room.multiroom.view

import com.valmenix.room.multiroom.MultiRoomDialogHelper

internal object ApplyJoinRoomAction : () -> Unit{
    override fun invoke() {
        MultiRoomDialogHelper.showApplyJoinRoomDialog()
    }

}
