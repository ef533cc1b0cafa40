/*
 * Serializable state of one room: its id, channel name, cover, title and host nickname, plus
 * optional config, host-detail and PK-rule results and co-host invite data. The secondary
 * constructor sets only roomId, channelName and extensionType.
 */
package com.valmenix.live.base

import com.valmenix.live.utils.RoomDataManager
import com.welnotix.android.router.service.result.GameInfoResult
import com.welnotix.android.utils.data.MultiInviteData

import java.io.Serializable

/**
 * 房间数据实体
 */
class RoomData() : Serializable {

    // 未设置频道名时按房间号取默认频道名
    var channelName: String = ""
        get() {
            // An empty stored name is never returned; RoomDataManager derives one from roomId
            // instead, so reading this before roomId is set uses 0.
            if (field.length == 0) return RoomDataManager.channelName(roomId);

            return field
        }

    var roomId: Long = 0

    var picUrl: String = ""

    var title: String = ""

    var live: Boolean = false //是否是直播类型

    var nickname: String = ""

    var roomInfo: MultiRoomDataResult? = null //多人房间统一配置

    var roomDetail: LiveRoomDataResult? = null //房间内主播信息

    var gameData: GameInfoResult? = null //房间PK规则以及类型详情

    var extensionType: Int = 0

    var castTitle : String = ""
    var isPreview : Boolean = false //是否开始预览
    var inviteData : MultiInviteData? = null //连麦信息


    constructor(roomId: Long, channelName: String, extensionType: Int) : this() {
        this.roomId = roomId
        this.channelName = channelName
        this.extensionType = extensionType
    }

}
