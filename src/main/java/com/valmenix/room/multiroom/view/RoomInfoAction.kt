/*
 * Opens the room info dialog and fills it with the current room's info.
 */
package com.valmenix.room.multiroom.view

import android.content.Context
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.multiroom.dialog.MultiRoomInfoDialog

internal class RoomInfoAction(private val context: Context) : () -> Unit{
    override fun invoke() {
        MultiRoomInfoDialog(context).apply {
            // The !! throws if roomInfo is null, so this must run only after the room info has
            // been loaded.
            setInfo(RoomDataManager.currentRoom.roomInfo!!)
        }.show()
    }
}
