/*
 * Makes sure the viewer is still joined to a secondary channel after a re-login, then restarts
 * playback of its stream. When invoked, it asks VideoManager for the current RTC connections. If
 * none has a channelId matching streamId, it joins that channel with the room's credentials. It
 * then plays stream info and registers a layout callback on its surface that plays it again.
 */
package com.welnotix.android.utils.agora

import android.view.View
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.config.ChannelData
import com.valmenix.rtc.config.Config
import com.valmenix.rtc.config.StreamInfo
import com.welnotix.android.cloudapi.data.RoomChannel
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ext.onGlobalLayoutListener
import io.agora.rtc2.RtcConnection

/**
 * Instances serve wherever a (String, Boolean) -> Unit callback is expected.
 */
internal class ReLoginRoomStateCheck(
    private val player: AgoraStreamPlayer,
    private val streamId: String,
    private val stramInfo: StreamInfo,
    private val data: RoomChannel,
    private val userId: Long
):(String, Boolean) -> Unit {

    override fun invoke(roomId: String, z: Boolean) {
        LogUtils.i(
            player.TAG, "多频道重新登陆 拉流状态确认 $streamId" +
                    " roomId: $roomId currRoom:${LiveCommonData.getStarId()}"
        )
        VideoManager.getInstance()
            .applyConfig(Config.USER_LOGIN_ROOM_OTHER, fun(list: List<RtcConnection>) {
                // Cleared when any connection's channelId equals streamId, so an empty list leads
                // to a join.
                var notLoginMulti = true
                list.forEach {
                    if (it.channelId == streamId) notLoginMulti = false
                }
                LogUtils.i(
                    player.TAG,
                    "多频道重新登陆 多频道发现未登录  $streamId"
                )
                if (notLoginMulti) {
                    // Uses the room's channel name and token under this user's id.
                    val channelData = ChannelData(data.channelName, data.roomToken, userId)
                    VideoManager.getInstance().applyConfig(Config.ADD_OTHER_ROOM, channelData)
                    LogUtils.i(
                        player.TAG,
                        "多频道重新登陆 多频道登录  $streamId"
                    )
                }
            })

        // Runs whatever the membership check decides.
        VideoManager.getInstance().playStream(stramInfo)
        val surface = stramInfo.surface
        (surface as View).onGlobalLayoutListener {
            LogUtils.i(
                player.TAG,
                "startPlayingStream View变化拉流  $streamId " +
                        "  \n${surface.parent}"
            )
            VideoManager.getInstance().playStream(stramInfo)
        }
    }
}
