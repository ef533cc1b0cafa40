/*
 * Action sheet listener for swapping seats: choosing an item moves the current user to this seat,
 * and cancelling only closes the sheet.
 */
package com.valmenix.room.multiroom.view

import com.valmenix.live.base.SeatsResult
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.baseUi.UiActionSheet

class SeatReplaceClickListener(private val seat : SeatsResult) : UiActionSheet.ActionSheetClickListener {
    override fun onItemClick(actionSheet: UiActionSheet, index: Int) {
        // Every index leads to the same seat replace, so the sheet is closed before the request is
        // sent.
        actionSheet?.dismiss()
        // It uses the current room id and the logged-in user's id, both read when the click
        // happens.
        MultiRoomOperateManager.seatReplace(RoomDataManager.currentRoom.roomId, UserUtils.userId, seat.seatNum)
    }

    override fun onCancleClick(actionSheet: UiActionSheet) {
        // Cancelling sends no request.
        actionSheet?.dismiss()

    }

}
