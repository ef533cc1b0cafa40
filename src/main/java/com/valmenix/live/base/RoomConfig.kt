package com.valmenix.live.base

/**
 * 房间配置
 *
 */
object RoomConfig {

    /**
     * Room status codes 0 through 6. Each value must stay distinct so statuses can be told apart.
     */
    const val STATUS_ROOM_CREATE = 0

    const val STATUS_ROOM_PRELOAD = 1

    const val STATUS_ROOM_START = 2

    const val STATUS_ROOM_DATALOAD = 3

    const val STATUS_ROOM_SWITCH = 4

    const val STATUS_ROOM_STOP = 5

    const val STATUS_ROOM_DESTORY = 6

    /**
     * 多人房ID，房间类型
     */
    const val STAR_ROOM = -1000

    /**
     * 单人房间ID类型
     */
    const val NORMAL_ROOM = 0

    //个人
    const val PERSONAL_ROOM_TYPE = 1

    //工会
    const val GUILD_ROOM_TYPE = 2

    const val LIVE_TYPE_AUDIO = 1

    const val LIVE_TYPE_VIDEO = 2

    const val LIVE_TYPE_SCREEN = 3

    val ROOMTAG = "play_live"
}
