/*
 * Configures the outgoing video for the party stage on the Zego engine. It keeps one mutable
 * ZegoAvConfig, rewrites its resolution, frame rate and bitrate in place, and hands the same
 * object back to ZegoApiManager. Because the object is shared, later calls start from what earlier
 * calls set.
 */
package com.welnotix.android.utils.zegoPlayer

import com.welnotix.android.activity.mobile.room.RoomStageLiveManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ZegoApiManager
import com.zego.zegoliveroom.constants.ZegoAvConfig

class RoomPartyLiveManager : RoomStageLiveManager() {
    var isCenter = true
    // Preset 4 where the engine set no config (it failed to start), as LiveStarManager does.
    var currentConfig: ZegoAvConfig = ZegoApiManager.getInstance().zegoAvConfig ?: ZegoAvConfig(4)
    override fun requestLiveInfo(
        httpH264: String?,
        rtmpUrl: String?,
        httpFlv: String?,
        streamId: String?
    ) {
    }

    override fun getStramId(): String {
        // The stream id is the current user id with a fixed suffix, so user 42 publishes
        // "42_party".
        return "${UserUtils.userId}_party"
    }

    /**
     * Re-applies the current encode size and does not change it. Capture resolution is set equal
     * to encode resolution, and frame rate is pinned at 15 before the config is pushed to the
     * engine.
     */
    override fun updateZegoAvConfig() {
        val width = currentConfig.videoEncodeResolutionWidth
        val height = currentConfig.videoEncodeResolutionHeight
        LogUtils.i(
            "LiveStarManager",
            "updateZegoAvConfig width:$width  height:$height"
        )
        currentConfig.setVideoEncodeResolution(width, height)
        currentConfig.setVideoCaptureResolution(width, height)
        currentConfig.videoFPS = 15
        ZegoApiManager.getInstance().setZegoConfig(currentConfig)
    }

    /**
     * Changes the shared config in place. A later updateZegoAvConfig therefore keeps this width,
     * height and bitrate, and only re-asserts the 15 fps.
     */
    fun setZegoAvConfig(width: Int, height: Int, videoBitrate: Int) {
        currentConfig.videoBitrate = videoBitrate
        currentConfig.setVideoEncodeResolution(width, height)
        currentConfig.setVideoCaptureResolution(width, height)
        currentConfig.videoFPS = 15
        LogUtils.i(
            "LiveStarManager",
            "updateZegoAvConfig width:$width  height:$height videoBitrate:$videoBitrate"
        )
        ZegoApiManager.getInstance().setZegoConfig(currentConfig)
    }
}
