/*
 * Keeps one process-wide VideoManager whose PartyVideoInterface calls all go to an Agora or a Zego
 * implementation, picked when the manager is built. updateVideoType only records the wanted type
 * and copies it into DevicesCache. The next getInstance call on the main thread then swaps the
 * instance if its type no longer matches.
 */
package com.valmenix.rtc

import com.valmenix.rtc.agora.PartyAgoraVideo
import com.valmenix.rtc.base.PartyVideoInterface
import com.valmenix.rtc.config.VideoType
import com.valmenix.rtc.zego.PartyZegoVideo
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.ext.checkMain

/**
 * videoType is fixed for the instance's life: AGORA delegates to PartyAgoraVideo, and any other
 * type delegates to PartyZegoVideo.
 */
class VideoManager(val videoType: VideoType = VideoType.AGORA) :
    PartyVideoInterface by (if (videoType == VideoType.AGORA) PartyAgoraVideo() else PartyZegoVideo()) {
    companion object {
        const val TAG = "VideoManager"

        private var instance: VideoManager? = null

        private var type: VideoType = VideoType.AGORA // 默认的RTC类型为声网

        fun updateVideoType(videoType: Int) {
            type = VideoType.fromType(videoType)
            DevicesCache.rtcIsAgora = isAgora()
            LogUtils.i(TAG, "updateVideoType : $type")
        }

        fun checkVideoType(videoType: Int): Boolean {
            return VideoType.fromType(videoType) == type
        }

        fun isAgora(): Boolean {
            return type == VideoType.AGORA
        }

        fun getInstance(): VideoManager {
            checkMain()
            // A type change takes effect only here. For example, if the instance was built as
            // AGORA and the type was then set to the other one, the old instance is destroyed
            // before its replacement is created.
            if (instance == null || instance?.videoType != type) {
                instance?.destroy()
                instance = null
            }
            if (instance == null) {
                instance = VideoManager(type)
            }
            return instance!!
        }
    }
}
