/*
 * Seats the user through MultiStreamManager on this seat's play view and seat number.
 */
package com.valmenix.room.multiroom.view

import com.valmenix.live.base.SeatsResult
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.utils.MultiStreamManager

internal class ClickSeatJoin(private val seat: SeatsResult) : () -> Unit {
    override fun invoke() {
        // The room id is read when this runs, so it uses whichever room RoomDataManager holds at
        // that time.
        MultiStreamManager.userJoinSeat(seat.playView, RoomDataManager.currentRoom.roomId.toString(), 2, "", seat.seatNum)


    }

}
