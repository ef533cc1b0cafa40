/*
 * Top-level tags and integer ids for the live room; CURRENT_ROOM_TYPE is the only mutable value
 * and starts at LiveCommonData.NORMAL_TYPE.
 */
package com.welnotix.android.modules.live

val MEME_LIVEROOM = "welnotix_live"
val ROOMTAG = "play_live"
val GIFTTAG = "gift"
val LIANMAIV3TAG = "lianmai_v3"
val multi_scroll = "multi_scroll"
var CURRENT_ROOM_TYPE = LiveCommonData.NORMAL_TYPE
val BROADCAST_ACTIVITY: Int = 1//广播
val IMCONVERSION_ACTIVITY: Int = 2//私信会话



//loading 事件id
val LOADING_START = 1
val LOADING_END = 2
val VIDEO_BREAK_START = 3
val VIDEO_BREAK_END = 4
