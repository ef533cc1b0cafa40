/*
 * Offers three ways to request room entry: from id, channel and extension type, or from a
 * RoomData. All of them funnel into enterRoom(RoomBuilder).
 */
package com.valmenix.live.utils

import com.valmenix.live.base.RoomBuilder
import com.valmenix.live.base.RoomData
import kotlin.jvm.JvmStatic

object RoomShowManager {
    @JvmStatic
    fun enterRoom(roomId: Long, roomChannel: String, extensionType: Int = 0) {
        val roomBuilder = RoomBuilder(roomId, roomChannel, extensionType)
        enterRoom(roomBuilder)
    }

    fun enterRoom(roomData: RoomData) {
        with(RoomBuilder(roomData.roomId, roomData.channelName, roomData.extensionType)) {
            // gameData is copied only when present, so otherwise the builder keeps its own value.
            if (roomData.gameData != null) gameData = roomData.gameData
            enterRoom(this)
        }
    }

    fun enterRoom(roomBuilder: RoomBuilder) {
    }
}
