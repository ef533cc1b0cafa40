/*
 * Routes a multi-room invitation in one of two ways. It either accepts a seat invite directly, or
 * it checks whether the user is already in the invited room and then notifies that room or enters
 * the target room with the invite attached. Both paths read the current room from RoomDataManager.
 */
package com.valmenix.room.utils

import com.valmenix.live.base.RoomBuilder
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.live.utils.RoomShowManager
import com.welnotix.android.router.service.result.ChannelInviteCodeResult
import com.welnotix.android.utils.data.MultiInviteData
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.eventbus.MultipleEvent

object MultiInviteHelper {
    fun getChannelInviteCode(channelInviteCode: String?): ChannelInviteCodeResult? {
        return null
    }

    /**
     * An explicit argument takes precedence over the invite stored on the current room. When both
     * are null nothing is sent, and a missing inviteId is sent as an empty string.
     */
    fun judgeNeedAcceptInvite(data: MultiInviteData? = null) {
        (data ?: RoomDataManager.currentRoom.inviteData)?.apply {
            MultiRoomOperateManager.acceptJoinSeat(inviteId ?: "")
        }
    }

    fun jump2MultiRoom(data: MultiInviteData) {
        data.apply {
            // If the user is already in the target room, the invite is posted on the event bus
            // instead of re-entering; otherwise the room is entered with a RoomBuilder that
            // carries the invite data.
            if (RoomDataManager.currentRoom.roomId == roomId) {
                BusEventManager.postMultipleEvent(MultipleEvent("MULTI_INVITE_USER", this))
            } else {
                RoomShowManager.enterRoom(
                    RoomBuilder(roomId.toLong(), channelName, 0).apply {
                        inviteData = data
                    }
                )
            }
        }
    }
}
