/*
 * Joins, leaves and plays multi-person room streams through the shared VideoManager engine. login
 * fetches a room token, configures whichever engine type is active, then runs a callback.
 * userJoinSeat and userLeaveSeat switch the user between broadcaster and audience, turn room
 * scrolling off or on, and start or stop the heartbeat, with MultiRoomOperateManager.roleBoardCast
 * tracking the role. judgeIfCurrentBigSeat picks the encoder size for a seat index and records it
 * in currentMode, so a repeat call that reaches the same mode skips reconfiguring. All of this
 * state lives in this singleton object.
 */
package com.valmenix.room.utils

import android.os.Build
import android.view.TextureView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.live.utils.RoomActiveStatus
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.service.multiRoomService
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.agora.VideoEncodeManger
import com.valmenix.rtc.base.PartyVideoInterface
import com.valmenix.rtc.config.Config
import com.valmenix.rtc.config.StreamInfo
import com.valmenix.rtc.config.VideoEncoderData
import com.valmenix.rtc.config.VideoType
import com.valmenix.rtc.config.ZegoConfig
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.report.ElkParams
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager

object MultiStreamManager {

    var TAG = "MultiStreamManager"

    /**
     * afterCall runs only when the response carries data; a failed request is only logged, and
     * afterCall is not run.
     */
    fun login(roomId: String, roleBoardCast: Boolean, afterCall: () -> Unit) {
        RetrofitManager.multiRoomService()
                .getRoomToken(
                        PostJsonHelper()
                                .put("roomId", RoomDataManager.currentRoom.roomId)
                                .create()
                )
                .enqueue(onSuccess = { result ->
                    result?.data?.also {
                        // ZEGO gets an audio publish config only for broadcasters. No view is
                        // passed in, so a new TextureView is built on the current activity, and a
                        // null current activity throws here.
                        if (VideoManager.checkVideoType(VideoType.ZEGO.type) && roleBoardCast) {
                            VideoManager.getInstance().applyConfig(
                                    Config.PUBLISH_AUDIO, ZegoConfig(TextureView(ActivityManager.currentActivity!!), roomId)
                            )
                        }
                        if (VideoManager.checkVideoType(VideoType.AGORA.type)) {
                            // Agora logs out of any earlier session before logging in again with
                            // the new uid and token; a missing token becomes an empty string.
                            VideoManager.getInstance().logout()
                            (VideoManager.getInstance() as PartyVideoInterface).login(
                                    it.uid,
                                    roomId,
                                    it.roomToken ?: "",
                                    roleBoardCast
                            )
                        }
                        // The role flag is set only after the engine is configured, and before
                        // afterCall runs.
                        MultiRoomOperateManager.roleBoardCast = roleBoardCast
                        LogUtils.i(TAG, "login声网：${it.uid}, $roomId,roleBoardCast:$roleBoardCast")
                        afterCall()
                    }
                }, onFailed = { r ->
                    LogUtils.e(TAG, Exception("获取声网token失败。"))
                })

    }

    fun playStream(surface: TextureView) {
        (VideoManager.getInstance() as PartyVideoInterface).playStream(
                StreamInfo(RoomDataManager.currentRoom.roomId.toString(), surface)
        )
    }

    /**
     * currentMode holds the encoder mode judgeIfCurrentBigSeat last applied; MODE_UNSET makes the
     * next call apply a config whichever mode it picks.
     */
    val MODE_UNSET = -1
    val MODE_BIG = 1
    val MODE_SMALL = 2
    var currentMode = MODE_UNSET

    fun judgeIfCurrentBigSeat(index: Int) {
        // A negative index only resets currentMode and applies nothing, so the next valid index
        // reapplies its config.
        if (index < 0) {
            currentMode = MODE_UNSET
            return
        }
        var isBig = false
        var encoderData = VideoEncoderData()
        VideoEncodeManger.getLiveConfigFlint().apply {
            encoderData.encodeHeight = default.height
            encoderData.encodeWidth = default.width
            encoderData.bitrate = default.bitrate

            // Only seat 0 in the two centre guild layouts counts as big. For example, index 0 in
            // the eight-centre layout takes the onePlusFive size and bitrate, while index 3, or
            // any other layout, keeps the default values.
            val layoutType = RoomDataManager.currentRoom.roomInfo?.layoutType?.nonNull()
            if ((layoutType == RoomActiveStatus.MULTI_ROOM_GUILD_EIGHT_CENTER.code
                            || layoutType == RoomActiveStatus.MULTI_ROOM_GUILD_FOUR_CENTER.code)
                    && index == 0) {
                encoderData.encodeHeight = onePlusFive.height
                encoderData.encodeWidth = onePlusFive.width
                encoderData.bitrate = onePlusFive.bitrate
                isBig = true
            }
        }
        if (isBig) {
            // Returning early skips a redundant encoder change when the outcome matches the last
            // applied mode.
            if (currentMode == MODE_BIG) return
            VideoManager.getInstance().applyConfig(Config.ENCODER,
                    encoderData
            )
            LogUtils.i(TAG, "judgeIfCurrentBigSeat：大主播 ,设置推流分辨率")
            currentMode = MODE_BIG
        } else {
            if (currentMode == MODE_SMALL) return
            VideoManager.getInstance().applyConfig(Config.ENCODER,
                    encoderData
            )
            LogUtils.i(TAG, "judgeIfCurrentBigSeat：小主播 ,设置推流分辨率")
            currentMode = MODE_SMALL
        }
    }

    private fun currentDevicesCanLive(): Boolean {
        // Only bound artists and hosts are version-checked; every other user passes.
        if (RoomDataManager.isBindArtist() || RoomDataManager.isHost()) {
            var list = Build.VERSION.RELEASE.split(".")
            if (list.isNotEmpty()) {
                // Only the major number is compared. A release of "12.1" gives 12, and with a
                // minimum of 8, "7.1.1" gives 7 and is rejected.
                val currentVersion = list[0].toInt()
                var minVersion = PropertiesUtils.getMinSupportVersion()
                LogUtils.i(TAG, "currentDevicesCanLive：$currentVersion,minVersion:$minVersion")
                // A major number of zero or less is treated as supported.
                if (currentVersion <= 0) return true
                if (currentVersion < minVersion) {
                    "当前设备不支持上麦".debugToast()
                    ElkParams.report {
                        event = "multiRoom"
                        event_type = "joinFailed"
                        content = "当前系统版本:$currentVersion 过低，不支持多人互动"
                    }
                    return false
                }
            }
        }
        return true
    }

    /**
     * When view is null, a new TextureView on the current activity is used; type, inviteId and
     * index go to MultiRoomOperateManager unchanged.
     */
    fun userJoinSeat(view: TextureView? = null, roomId: String, type: Int, inviteId: String = "", index: Int? = null) {
        if (!currentDevicesCanLive()) {
            LogUtils.e(TAG, "currentDevicesCanLive：当前设备不支持上麦")
            return
        }
        MultiRoomOperateManager.userJoinSeat(roomId, type, inviteId, index, { joinRoomData ->
            joinRoomData?.run {
                // A missing token is logged and toasted, but the join still goes on with an empty
                // token.
                if (roomToken.isNullOrEmpty()) {
                    "roomToken==null".debugToast()
                    LogUtils.e(TAG, Exception("roomToken==null"))
                }
                VideoManager.getInstance().applyConfig(Config.SWITCH_ROLE_BROADCAST, roomToken
                        ?: "")
                VideoManager.getInstance().applyConfig(
                        Config.PUBLISH_AUDIO, ZegoConfig(view ?: TextureView(ActivityManager.currentActivity!!), roomId)
                )

                MultiRoomOperateManager.roleBoardCast = true
                // Scrolling is turned off on both the event bus and DataChangeNotification while
                // on seat; userLeaveSeat turns both back on.
                LiveEventBus.get<Boolean>("ROOM_SCROLL_ENABLE").post(false)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PARTY_SCROLL, false)

                LogUtils.i(TAG, "用户上麦：禁止滑动")
                // Any earlier heartbeat is stopped before a new one starts for the current room.
                HeartbeatManager.stopHeartbeat()
                HeartbeatManager.startHeartbeat(HeartbeatManager.SOLO_ROOM, "${RoomDataManager.currentRoom.roomId}") {
                    // 心跳失败回调
                    ActivityManager.mActivities?.forEach {
                        // On heartbeat failure, every open activity whose class name contains
                        // BroadCastRoomActivity is finished.
                        if (it.javaClass.name.contains("BroadCastRoomActivity")) {
                            LogUtils.e(TAG, "心跳失败，主动退出直播间，activity is ${it.javaClass.name}")
                            it.finish()
                        }
                    }
                }
            }
        }, {
            // 上麦失败回调
            ElkParams.report {
                // A failed join is only reported; no role, scroll or heartbeat state changes.
                event = "multiRoom"
                event_type = "joinFailed"
                content = "multiRoom/seatOn failed"
            }
        })
    }

    /**
     * Undoes userJoinSeat: switches to audience with the token, clears the role flag, turns
     * scrolling back on and stops the heartbeat; currentMode is left as it is.
     */
    fun userLeaveSeat(token: String) {
        VideoManager.getInstance().applyConfig(Config.SWITCH_ROLE_AUDIENCE, token)
        MultiRoomOperateManager.roleBoardCast = false
        LiveEventBus.get<Boolean>("ROOM_SCROLL_ENABLE").post(true)
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PARTY_SCROLL, true)

        LogUtils.i(TAG, "用户下麦：可以滑动")
        HeartbeatManager.stopHeartbeat()
    }
}
