/*
 * Builds a Sensors property payload from a room id and a Zego play-stream quality snapshot, then
 * writes it to the info log under the onPlayQualityUpdate tag.
 */
package com.welnotix.android.framework.utils

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.framework.support.sensors.SensorsReportHelper
import com.welnotix.android.sdk.lib.util.LogUtils
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality
import kotlin.jvm.JvmStatic

@Instrumented
object ZegoPlayStreamQualityHelper {
    @JvmStatic

    fun reportPlayQuality(
        roomId: String?,
        quality: ZegoPlayStreamQuality?
    ) {
        // A fresh helper is created per call, so properties never carry over between reports.
        val sensorsReportHelper = SensorsReportHelper()
        sensorsReportHelper.putProperty("房间id", roomId)
        // With a null quality, most properties are put as null. The fps and kbps values are
        // converted with toInt.
        sensorsReportHelper.putProperty("afps 实际的音频帧率（fps）", quality?.anetFps?.toInt())
        sensorsReportHelper.putProperty("videoBreakRate 视频卡顿次数", quality?.videoBreakRate)
        // The three cumulative break fields are put as strings, and they become empty strings when
        // quality or the field is null.
        sensorsReportHelper.putProperty("videoCumulativeBreakCount 累计视频卡顿次数",quality?.videoCumulativeBreakCount?.toString()?:"")
        sensorsReportHelper.putProperty("videoCumulativeBreakRate 累计视频卡顿比例(%)",quality?.videoCumulativeBreakRate?.toString()?:"")
        sensorsReportHelper.putProperty("videoCumulativeBreakTime 累计视频卡顿时长(ms)",quality?.videoCumulativeBreakTime?.toString()?:"")
        sensorsReportHelper.putProperty("akbps 实际的音频发送码率（Kbps", quality?.akbps?.toInt())
        sensorsReportHelper.putProperty("fps 实际的视频发送帧率（fps）", quality?.vnetFps?.toInt())
        sensorsReportHelper.putProperty("kbps 实际的视频发送码率（Kbps）", quality?.vkbps?.toInt())
        sensorsReportHelper.putProperty("quality 当前的网络质量，0-优，1-良，2-中，3-差", quality?.quality)
        sensorsReportHelper.putProperty("rtt 设备到 ZEGO Server 的往返延时（ms", quality?.rtt)
        sensorsReportHelper.putProperty("pktlostrate 设备上行丢包率", quality?.pktLostRate)

        LogUtils.info("onPlayQualityUpdate", sensorsReportHelper.getPayload().toString())
    }
}
