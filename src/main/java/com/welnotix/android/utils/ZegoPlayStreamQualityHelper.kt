/*
 * Writes one log line per stream quality update, packing the stream id and the audio and video
 * statistics into a JSON object under labelled keys.
 */
package com.welnotix.android.utils

import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsReportHelper
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality
import kotlin.jvm.JvmStatic

object ZegoPlayStreamQualityHelper {
    @JvmStatic
    fun onPlayQualityUpdate(streamID: String?, sq: ZegoPlayStreamQuality?)  {
        // With a null quality object the numeric fields are passed as null, while the three
        // cumulative break fields fall back to empty strings; frame rates and bitrates are
        // truncated by toInt, so 24.9 fps logs as 24.
        LogUtils.i("onPlayQualityUpdate", SensorsReportHelper()
                .put("房间id",  streamID)
                .put("afps 实际的音频帧率（fps）", sq?.anetFps?.toInt())
                .put("videoBreakRate 视频卡顿次数", sq?.videoBreakRate)
                .put("videoCumulativeBreakCount 累计视频卡顿次数", sq?.videoCumulativeBreakCount?.toString() ?: "")
                .put("videoCumulativeBreakRate 累计视频卡顿比例(%)", sq?.videoCumulativeBreakRate?.toString() ?: "")
                .put("videoCumulativeBreakTime 累计视频卡顿时长(ms)", sq?.videoCumulativeBreakTime?.toString() ?: "")
                .put("akbps 实际的音频发送码率（Kbps", sq?.akbps?.toInt())
                .put("fps 实际的视频发送帧率（fps）", sq?.vnetFps?.toInt())
                .put("kbps 实际的视频发送码率（Kbps）", sq?.vkbps?.toInt())
                .put("quality 当前的网络质量，0-优，1-良，2-中，3-差", sq?.quality)
                .put("rtt 设备到 ZEGO Server 的往返延时（ms", sq?.rtt)
                .put("pktlostrate 设备上行丢包率", sq?.pktLostRate)
            .json.toString())
    }
}
