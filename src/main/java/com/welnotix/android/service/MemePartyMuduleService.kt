/*
 * Implements the party module service by passing room entry data and seat queries on to the live
 * room helpers. init does nothing, so no setup call is needed before the other methods.
 */
package com.welnotix.android.service

import android.content.Context
import com.valmenix.live.base.RoomBuilder
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.multiroom.MultiPlayerSortHelper
import com.welnotix.android.router.service.PartyModuleSerVice

class MemePartyMuduleService :  PartyModuleSerVice{
    override fun init(context: Context?) {

    }

    override fun bindEnterRoomData(roomId: Long, roomChannel: String?, extensionType: Int, ) {
        // 没有频道时以房间号作为频道
        val channel = if (roomChannel.isNullOrEmpty())  roomId.toString() else roomChannel
        // Example: roomId 1001 with a null or empty channel builds the room data with channel
        // "1001".
        RoomDataManager.getRoomDataByBuilder(RoomBuilder(roomId, channel, extensionType))
    }


    /**
     *  是否在麦上
     */
    override fun isSelfOnSeat(): Boolean {
        return MultiPlayerSortHelper.isSelfOnSeat()
    }
}
