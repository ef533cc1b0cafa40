/*
 * Shared integer constants for room lifecycle states, room id and owner types, and live media
 * types, plus top-level loading and break codes.
 */
package com.valmenix.live.base

/**
 * 房间配置
 *
 */
object RoomConfig {

    /**
     * Status codes run from 0 to 6 through create, preload, start, data load, switch, stop and
     * destroy.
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

/**
 * Codes repeat 1 and 2 across groups, so LOADING_START equals BROADCAST_ACTIVITY; compare them
 * only within their own group.
 */
val BROADCAST_ACTIVITY = 0x01
val IMCONVERSION_ACTIVITY = 0x02
val LOADING_START = 0x01 //loading开始
val LOADING_END = 0x02 //loading结束
val VIDEO_BREAK_START = 0x03 //直播 主播断网开始
val VIDEO_BREAK_END = 0x04 //直播 主播断网结束
