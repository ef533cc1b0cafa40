/*
 * Holds one game room's configuration as a serializable data class: room and game flags, the draw
 * platform, feed and join texts, and three optional lists of panel buttons.
 */
package com.welnotix.android.sdk.lib.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson matches each property to the JSON key of the same name, except opButtons, which is read
 * from and written to the key opGifButtons.
 */
data class FeedGameRoomInfo(

    var roomId: Long, // roomid
    var gameFlag: Int, // 游戏标识
    var gameRoomFlag: Int, // 房间标识
    var gamePlatform: Int, // 开奖平台
    var gamePlatformDesc: String?,
    var redFeed: String?,
    var blueFeed: String?,
    var joinTitle: String?,
    var joinMsg: String?,
    var joinTeam: Int,
    var buttons: ArrayList<ButtonsConfig>?, // 面板按钮
    var gifButtons: ArrayList<ButtonsConfig>?, // 礼物tab按钮
    @SerializedName("opGifButtons")
    var opButtons: ArrayList<ButtonsConfig>?, // 配置tab按钮
    var giftTab: String = "", // 跳转channel
    var groupFeeds: ArrayList<String>?
) : Serializable
