/*
 * Package-level keys, room-mode numbers and mutable globals holding the current room mode and the
 * current big room item.
 */
package com.welnotix.android.framework.modules.live

import com.welnotix.android.cloudapi.result.BigrRoomItemResult

// 标识key
val playLiveKey = "play_live"
val giftKey = "gift"
val lianmaiKey = "lianmai_v3"

val singleRoomMode = 1 //单人直播
val stageRoomMode = 2 //舞台模式
val interactRoomMode = 3 //游戏模式
val pkRoomMode = 4 //PK模式


/**
 * Starts at LiveCommonData.stateNone until some caller assigns a mode.
 */
var roomMode: Int = LiveCommonData.stateNone

val defaultRoomMode = 1
val multiPlayMode = 2

var bigrRoomItem: BigrRoomItemResult? = null
