/*
 * Gates Zego SDK log events against a remote config, reports each accepted event, and schedules an
 * SDK log upload one minute later. sendState keeps at most one upload scheduled or running at a
 * time; events arriving meanwhile only set isHas, and the result callback then starts one
 * follow-up upload. The callback is registered just before each upload and removed when its result
 * arrives.
 */
package com.welnotix.android.utils

import com.welnotix.android.cloudapi.data.ZegoLogUploadInfo
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.report.ZEGO_LOG
import com.welnotix.android.utils.report.ZEGO_LOG_CATON
import com.welnotix.android.utils.report.ZEGO_LOG_FAIL
import com.welnotix.android.utils.report.ZEGO_LOG_SUCCESS
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.callback.IZegoLogInfoCallback
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality
import kotlin.jvm.JvmStatic

object ZegoLogHelper {

    val TAG = "ZegoLogHelper"

    /**
     * Loaded once on first access; when it is null, every upload method does nothing.
     */
    val zego:ZegoLogUploadInfo? by lazy { PropertiesUtils.getZegoLogUpload() }

    const val sendState_start = 0
    const val sendState_loding = 2
    /**
     * sendState_loding is set as soon as an upload is scheduled, and onLogUploadResult
     * sets it back to sendState_start.
     */
    var sendState = 0

    var isHas = false

    val TIME = 60000L

    /**
     * Ids of streams that already triggered a break-rate upload; nothing here removes entries, so
     * each id uploads once.
     */
    val reportId = arrayListOf<String?>()

    /** Handles the log upload result and sends a pending upload if one was requested meanwhile. */
    private val zegoLogInfoCallback = object : IZegoLogInfoCallback {
        override fun onLogUploadResult(code: Int) {
            sendState = sendState_start
            PromptUtils.dismissProgressDialog()
            LogUtils.i(TAG, "收到上传结果 code = $code")
            MemeReporter.instance.reportEvent(ZEGO_LOG, if (code == 0) ZEGO_LOG_SUCCESS else ZEGO_LOG_FAIL, "")

            ZegoApiManager.getInstance().zegoLiveRoom?.setZegoLogInfoCallback(null)

            Manager.instance().executeMain {
                if (isHas) realSend()
                isHas = false
            }
        }

        override fun onLogWillOverwrite() {

        }
    }

    @JvmStatic
    fun uploadDeviceErrorLog(deviceName: String, errorCode: Int) {
        // Only negative codes are logged; zero and positive codes are ignored.
        if(errorCode < 0){
            uploadLog("eviceError","code :$errorCode deviceName: $deviceName")
        }
    }

    fun uploadErrorEvent(eventId:Int, info:HashMap<String, String>?) {
    }

    fun uploadCatonLog(zegoStreamQuality: ZegoPlayStreamQuality, streamId: String?)  {
        zego?.also { zego ->
            val r = SensorsUtils.videoIds[SensorsUtils.getKey(streamId ?: "")]
            if (!reportId.contains(r)) {
                // The comparison is strictly greater: with a configured limit of 5, a rate of 5
                // uploads nothing and a rate of 6 uploads.
                if (zegoStreamQuality.videoCumulativeBreakRate > zego.caton) {
                    uploadLog(ZEGO_LOG_CATON, JSONUtils.toJsonString(zegoStreamQuality))
                    reportId.add(r)
                }
            }
        }
    }

    fun uploadLog(evnetType:String?, content:String?) {
        zego?.also { zego ->
            if (zego.isEnable && 9958 >= zego.versionCode && zego.event.contains(evnetType)) {
                MemeReporter.instance.reportEvent(ZEGO_LOG, evnetType!!, content)

                // Two events during one pending upload both just set isHas, so together they
                // trigger one more upload, not two.
                when(sendState) {
                    sendState_start -> realSend()
                    else -> { Manager.instance().executeMain { isHas = true } }
                }
            }
        }
    }

    private fun realSend() {
        // The state is marked before the delay, so events inside the 60 second wait are folded
        // into this upload.
        sendState = sendState_loding
        Manager.instance().handler.postDelayed({
            ZegoApiManager.getInstance().zegoLiveRoom?.setZegoLogInfoCallback(zegoLogInfoCallback)
            ZegoLiveRoom.uploadLog()
        }, TIME)
    }
}
