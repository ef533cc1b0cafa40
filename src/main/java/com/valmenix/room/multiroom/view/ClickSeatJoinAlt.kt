/*
 * Does the same as ClickSeatJoin: it seats the user through MultiStreamManager on this seat.
 */
package com.valmenix.room.multiroom.view

import com.valmenix.live.base.SeatsResult
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.utils.MultiStreamManager

internal class ClickSeatJoinAlt(private val seat: SeatsResult) : () -> Unit {
    override fun invoke() {
        // The room id is read at invoke time from RoomDataManager and is turned into a string.
        MultiStreamManager.userJoinSeat(seat.playView, RoomDataManager.currentRoom.roomId.toString(), 2, "", seat.seatNum)


    }

}
