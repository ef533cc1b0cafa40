/*
 * Serializable entry parameters for opening a room; a RoomData is built from them on the first
 * read of roomData.
 */
package com.valmenix.live.base

import com.welnotix.android.router.service.result.GameInfoResult
import com.welnotix.android.utils.data.MultiInviteData
import java.io.Serializable

/**
 * 直播间键入
 */
class RoomBuilder(var roomId: Long, var roomChannel: String, var extensionType: Int = 0) : Serializable {

    /**
     * 是否开启窗口
     */
    var enablePreView = false

    var gameData: GameInfoResult? = null

    var inviteData: MultiInviteData? = null

    /**
     * 外部打开房间地址
     */
    var openUrl: String? = null

    /**
     * 房间数据
     */
    var roomData: RoomData? = null
        get() {
            // Built only once from the current fields, so changing roomId, roomChannel, gameData
            // or inviteData after the first read does not update it. A null gameData or inviteData
            // leaves that RoomData field at its default.
            if (field == null) {
                field = RoomData().also {
                    it.roomId = roomId
                    it.extensionType = extensionType
                    it.channelName = roomChannel
                    gameData?.let { data->
                        it.gameData = data
                    }
                    inviteData?.let { data->
                        it.inviteData = data
                    }
                }
            }
            return field
        }

    /**
     * 房间角色类型
     */
    var roomRole = RoomRole.Audience

    companion object {

        /**
         * 房间构造器
         */
        const val ROOM_BUILDER = "room_builder"

        /**
         * 房间初始化
         */
        const val ROOM_INIT = "room_init"
    }
}
