/*
 * Reports client analytics events for live-stream playback and publishing, login, payment, popups,
 * IM and location to the Sensors Data SDK, plus one socket-reconnect error to MemeReporter. Most
 * methods build a fresh JSONObject or SensorsReportHelper and send it in one of two ways. Going
 * through trackEvent adds packageName, channel and client_type; calling SensorsDataAPI.track
 * directly sends only the fields set here. The shared state is the one-shot locationReported flag
 * and the breakUniqueIds map, which trackClientPullBreak reads through buildStreamKey. Several
 * methods call flush2 right after tracking, and most print caught exceptions instead of throwing
 * them.
 */
package com.welnotix.android.framework.support.sensors

import android.text.TextUtils
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.VideoQualityRepBean
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.framework.ShowConfig
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.modules.live.playLiveKey
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.environment.SecretFileUtil
import com.welnotix.android.framework.utils.NetConnectStatusManager
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.framework.utils.report.socket_reconnect
import com.welnotix.android.framework.utils.report.socket_status
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.zego.zegoliveroom.constants.ZegoAvConfig
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal

object SensorsUtils {
    // Location acquirement is reported only once per process
    private var locationReported = true
    /**
     * Maps a buildStreamKey string to a break id that trackClientPullBreak reports as
     * cumulativeBreakUniqueId. Nothing in this object writes to it; entries are added only through
     * the live map returned by getBreakUniqueIds.
     */
    private var breakUniqueIds: HashMap<String, String> = HashMap()
    /**
     * Holds the object itself, so instance always returns this same singleton.
     */
    private var defaultInstance = SensorsUtils

    @JvmStatic
    val instance: SensorsUtils
        get() = defaultInstance

    /**
     * Sends one client_pull_break_time event from a Zego play-quality snapshot. startTime and
     * endTime are used only by the guard below and are never sent. Quality fields are copied as
     * they are or truncated with toInt(), and the event goes straight to the SDK, so the
     * trackEvent common fields are not added.
     */
    @JvmStatic
    fun trackClientPullBreak(
        streamId: String?,
        startTime: Long,
        endTime: Long,
        zegoStreamQuality: ZegoPlayStreamQuality,
        bean: VideoQualityRepBean?,
        zegoId: String?
    ) {
        // An empty or reversed interval, for example start 5000 and end 5000, ends the call before
        // anything is built or sent.
        if (endTime <= startTime) {
            return
        }
        try {
            val networkDetailBuilder = JSONObject()
            // JSONObject.put returns the same object, so networkDetailBuilder2 and
            // networkDetailBuilder are one instance and every put below lands in the same event.
            // Values passed through toInt() lose their fraction, so a vnetFps of 24.9 is sent as
            // 24.
            val networkDetailBuilder2 = networkDetailBuilder.put("room_id", LiveCommonData.getRoomId())
                .put("stream_id", streamId)
                .put("player", "zego")
                .put("cdn", LiveCommonData.getLiveState())
                .put("platform", "Android")
                .put("is_lianmain", LiveCommonData.isAutoRefresh())
                .put("fps", zegoStreamQuality.vnetFps.toInt())
                .put("kbps", zegoStreamQuality.vkbps.toInt())
                .put("afps", zegoStreamQuality.anetFps.toInt())
                .put("akbps", zegoStreamQuality.akbps.toInt())
                .put("pktLostRate", zegoStreamQuality.pktLostRate)
                .put("peertopeerdelay", zegoStreamQuality.peerToPeerDelay)
                .put("rtt", zegoStreamQuality.rtt)
                .put("arndFps", zegoStreamQuality.arndFps.toInt())
                .put("audioCumulativeDecodeTime", zegoStreamQuality.audioCumulativeDecodeTime)
                .put("audioCumulativeBreakRate", zegoStreamQuality.audioCumulativeBreakRate)
                .put("audioBreakRate", zegoStreamQuality.audioBreakRate.toInt())
                .put("audioCumulativeBreakCount", zegoStreamQuality.audioCumulativeBreakCount)
                .put("videoBreakRate", zegoStreamQuality.videoBreakRate.toInt())
                .put("videoCumulativeBreakCount", zegoStreamQuality.videoCumulativeBreakCount)
                .put("videoCumulativeDecodeTime", zegoStreamQuality.videoCumulativeDecodeTime)
                .put("videoCumulativeBreakRate", zegoStreamQuality.videoCumulativeBreakRate)
                .put("videoCumulativeBreakTime", zegoStreamQuality.videoCumulativeBreakTime)
                .put("audioCumulativeBreakTime", zegoStreamQuality.audioCumulativeBreakTime)
                .put("avTimestampDiff", zegoStreamQuality.avTimestampDiff)
                .put("vrndFps", zegoStreamQuality.vrndFps.toInt())
                .put("quality", zegoStreamQuality.quality)
            // This chain continues on the shared object and adds local network speeds and room
            // metadata after the Zego quality fields.
            networkDetailBuilder2.put("downloadKbs", NetConnectStatusManager.getDownloadSpeed())
                .put("uploadKbs", NetConnectStatusManager.getUploadSpeed())
                .put("plugflowunit_type", "Android")
                .put("room_type", LiveCommonData.getRoomType().getValue())
                .put("zego_id", zegoId)
            // A null streamId becomes an empty string, so the key is just the user id, or the
            // client id when no user is logged in. For example, stream "s1" with user 42 looks up
            // "s142".
            val breakUniqueId = breakUniqueIds[buildStreamKey(streamId ?: "")]
            // When the map has no entry, or an empty one, for this stream and user, the client id
            // is sent in its place, so the property is always filled.
            networkDetailBuilder.put(
                "cumulativeBreakUniqueId",
                if (breakUniqueId.isNullOrEmpty()) Cache.getClientId() else breakUniqueId
            )
            SensorsDataAPI.sharedInstance(BaseApplication.context).track("client_pull_break_time", networkDetailBuilder)
            // Uploads right away only when the caller's bean asks for it. A null bean leaves the
            // event queued.
            if (bean != null && bean.isFlush) {
                flush2()
            }
        } catch (e: Exception) {
            // Any failure while building or tracking is only printed. If it happens before the
            // track call, no event is sent for this break.
            e.printStackTrace()
        }
    }

    /**
     * The common path for most events here. It drops the event silently when properties is null or
     * the name is empty, and otherwise stamps shared fields and tracks it.
     */
    @JvmStatic
    fun trackEvent(eventName: String?, properties: JSONObject?) {
        if (properties == null || StringUtils.isEmpty(eventName)) {
            return
        }
        try {
            // Mutates the caller's JSONObject. These three keys overwrite any same-named values
            // already set, so a caller's client_type always ends up as "Android".
            properties.put("packageName", EnvironmentUtils.getPackageName())
            properties.put("channel", EnvironmentUtils.Config.getChannel())
            properties.put("client_type", "Android")
            SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track(eventName, properties)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the guarded methods, this one sends the event even if a put fails. The JSON catch
     * covers only the puts, so the track call still runs with whatever fields were set.
     */
    fun trackPullFlowFailure(pullFlowUrl: String?, errorCode: Int, callbackFrom: String?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("pull_flow_url", pullFlowUrl)
            jsonObject.put("error_code", errorCode)
            jsonObject.put("roomid", LiveCommonData.getRoomId())
            jsonObject.put("callbackFrom", callbackFrom)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Tracked directly, so the event has no packageName or channel, and an exception thrown
        // here reaches the caller.
        SensorsDataAPI.sharedInstance(BaseApplication.context).track("pull_flow_failure", jsonObject)
    }

    /**
     * Records the encoder and capture settings of a push stream, taken from the Zego AV config
     * together with the publish flag, stream identifiers and current user.
     */
    fun reportPushStreamSettings(
        config: ZegoAvConfig,
        publishFlag: Int,
        streamId: String?,
        pushCode: String?,
        zegoId: String?
    ) {
        try {
            // Each call creates a new helper, so properties never carry over between reports.
            SensorsReportHelper().also { sensorsReportHelper ->
                sensorsReportHelper.putProperty("mVideoBitrate", config.getVideoBitrate())
                sensorsReportHelper.putProperty(
                    "mVideoCaptureResolutionHeight",
                    config.getVideoCaptureResolutionHeight()
                )
                sensorsReportHelper.putProperty(
                    "mVideoCaptureResolutionWidth",
                    config.getVideoCaptureResolutionWidth()
                )
                sensorsReportHelper.putProperty(
                    "mVideoEncodeResolutionHeight",
                    config.getVideoEncodeResolutionHeight()
                )
                sensorsReportHelper.putProperty(
                    "mVideoEncodeResolutionWidth",
                    config.getVideoEncodeResolutionWidth()
                )
                sensorsReportHelper.putProperty("mVideoFPS", config.getVideoFPS())
                sensorsReportHelper.putProperty("PublishFlag", publishFlag)
                sensorsReportHelper.putProperty("roomType", LiveCommonData.getRoomType().getValue())
                sensorsReportHelper.putProperty("streamId", streamId)
                sensorsReportHelper.putProperty("user_memeid", UserUtils.getUserId())
                sensorsReportHelper.putProperty("pushCode", pushCode)
                sensorsReportHelper.putProperty("zego_id", zegoId)
                sensorsReportHelper.track2("push_stream_settings")
                // Flushes right after track2, in the same step, so this settings event is pushed
                // for upload at once.
                this.flush2()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports a red-envelope popup through trackEvent under the submit_red_envelope_form event
     * name, using a fixed popup name and popup id literal.
     */
    fun trackRedEnvelopePopup(redNum: Int, isPraise: Boolean, praiseObjId: Long) {
        try {
            // user_memeid appears only when the user id is positive, and is sent as a string. A
            // logged-out user therefore produces an event with no user field.
            JSONObject().also { jsonObject ->
                if (UserUtils.getUserId() > 0) {
                    jsonObject.put("user_memeid", UserUtils.getUserId().toString())
                }
                jsonObject.put("starId", LiveCommonData.getRoomId().toString())
                jsonObject.put(SensorsConfig.KEY_DEVICE_ID, EnvironmentUtils.GeneralParameters.getDeviceId())
                jsonObject.put("pop_up_name", "红包弹窗显示")
                jsonObject.put("is_praise", isPraise)
                jsonObject.put("red_num", redNum)
                jsonObject.put("pop_id", "Atc052")
                // A praiseObjId of 0 leaves the key out entirely instead of sending 0.
                if (praiseObjId != 0L) {
                    jsonObject.put("praise_obj_id", praiseObjId)
                }
                jsonObject.put("give_time", DateUtils.getFormattedDate(7))
                trackEvent("submit_red_envelope_form", jsonObject)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends a register event and flushes it. Only JSONException is caught, so an exception from
     * reading userResult.data or from the SDK reaches the caller.
     */
    fun trackRegister(via: String?, userResult: UserInfoResult) {
        try {
            // The string template turns a null referrer into the text "null" instead of leaving
            // the key out. qdname and qdid both carry the same channel value.
            JSONObject().also { jsonObject ->
                jsonObject.put(SensorsConfig.KEY_REFERRER, "${SensorsConfig.referrer}")
                jsonObject.put(SensorsConfig.KEY_DEVICE_ID, EnvironmentUtils.GeneralParameters.getDeviceId())
                jsonObject.put("user_memeid", UserUtils.getUserId())
                jsonObject.put(SensorsConfig.KEY_APP_VERSION, EnvironmentUtils.Config.getAppVersion())
                jsonObject.put("client_type", "Android")
                jsonObject.put("package_version", "Android")
                jsonObject.put("timestamps", System.currentTimeMillis())
                jsonObject.put("qdname", EnvironmentUtils.Config.getChannel())
                jsonObject.put("qdid", EnvironmentUtils.Config.getChannel())
                jsonObject.put("via", via)
                jsonObject.put("sex", userResult.data.sex)
                jsonObject.put("mobile", "")
                this.trackEvent("register", jsonObject)
                this.flush2()
            }
        } catch (e: JSONException) {
            // Catches only JSONException, which can come from the puts above.
            e.printStackTrace()
        }
    }

    /**
     * Reports an IM connect error with its type, code and text, plus the current user id, under
     * im_rong_connect.
     */
    fun trackImConnectError(connectErrorType: String?, errorCode: Int, errorContent: String?) {
        try {
            SensorsReportHelper().also { sensorsReportHelper ->
                sensorsReportHelper.putProperty("connectErrorType", connectErrorType)
                sensorsReportHelper.putProperty("errorCode", errorCode)
                sensorsReportHelper.putProperty("errorContent", errorContent)
                sensorsReportHelper.putProperty("user_memeid", UserUtils.getUserId())
                sensorsReportHelper.track2("im_rong_connect")
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records one accepted push message. The send and receive times are passed through as given,
     * so any latency is computed downstream.
     */
    fun trackImPushAccepted(messageId: String?, sendTime: Long, receiveTime: Long, sendId: String?) {
        try {
            SensorsReportHelper().also { sensorsReportHelper ->
                sensorsReportHelper.putProperty("message_id", messageId)
                sensorsReportHelper.putProperty("send_time", sendTime)
                sensorsReportHelper.putProperty("receive_time", receiveTime)
                sensorsReportHelper.putProperty("send_id", sendId)
                sensorsReportHelper.track2("impush_accepted_success")
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the rest of this object, this logs through MemeReporter as an error entry, not
     * through Sensors. It has no try/catch, so failures reach the caller.
     */
    fun reportSocketReconnect(socketType: Int, socketUrl: String) {
        MemeReporter.instance.logError(EventParam().also {
            it.event = socket_status
            it.event_type = socket_reconnect
            // Only socketType 1 maps to "im". Every other value, including 0 and negatives, is
            // labelled "ws".
            it.socketType = when (socketType) {
                1 -> "im"
                else -> "ws"
            }
            // The content joins the current server type and the socket URL into one free-text
            // line.
            it.content = "服务器类型：" + ShowConfig.getServerType() + "  url:" + socketUrl
        })
    }

    /**
     * Starts the SDK's tracking thread through the no-argument sharedInstance, unlike the tracking
     * methods, which pass a context. Any exception is only printed.
     */
    fun startTrackThread2() {
        try {
            SensorsDataAPI.sharedInstance().startTrackThread()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports a network request retry with its URL, device, app version and network type, sent
     * through trackEvent.
     */
    fun trackNetRequestRetry(url: String?, count: Int) {
        try {
            JSONObject().also { jsonObject ->
                jsonObject.put("client_type", "Android")
                jsonObject.put("requestUrl", url)
                // count is sent as a string, so 3 becomes "3", not a number.
                jsonObject.put("count", count.toString() + "")
                if (UserUtils.getUserId() > 0) {
                    jsonObject.put("user_memeid", UserUtils.getUserId().toString())
                }
                jsonObject.put(SensorsConfig.KEY_DEVICE_ID, EnvironmentUtils.GeneralParameters.getDeviceId())
                jsonObject.put(SensorsConfig.KEY_APP_VERSION, EnvironmentUtils.Config.getAppVersion())
                jsonObject.put(SensorsConfig.KEY_NETWORK_TYPE, EnvironmentUtils.Network.getNetworkType())
                this.trackEvent("net_request_retry_event", jsonObject)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * One method covers both login kinds. The same payload goes to third_login when isThirdLogin
     * is true and to sign otherwise, and is then flushed.
     */
    fun trackLogin(loginType: String?, isThirdLogin: Boolean) {
        try {
            JSONObject().also { jsonObject ->
                jsonObject.put(SensorsConfig.KEY_REFERRER, "${SensorsConfig.referrer}")
                jsonObject.put(SensorsConfig.KEY_DEVICE_ID, EnvironmentUtils.GeneralParameters.getDeviceId())
                jsonObject.put("user_memeid", UserUtils.getUserId())
                jsonObject.put(SensorsConfig.KEY_APP_VERSION, EnvironmentUtils.Config.getAppVersion())
                jsonObject.put("client_type", "Android")
                jsonObject.put("logintype", loginType)
                jsonObject.put("package_version", "Android")
                jsonObject.put("timestamps", System.currentTimeMillis())
                jsonObject.put("qdname", EnvironmentUtils.Config.getChannel())
                // The event name is the only thing that depends on isThirdLogin; the properties
                // are identical either way.
                if (isThirdLogin) {
                    this.trackEvent("third_login", jsonObject)
                } else {
                    this.trackEvent("sign", jsonObject)
                }
                this.flush2()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Tracks multi_channel_pay_success from a Float amount. It sends nothing when no user is
     * logged in, because every put and the track call sit inside the user-id check.
     */
    fun trackMultiChannelPaySuccess(popUpName: String?, popId: String?, credit: Float) {
        try {
            val jsonObject = JSONObject()
            if (UserUtils.getUserId() > 0) {
                jsonObject.put("user_memeid", UserUtils.getUserId())
                jsonObject.put("starid", LiveCommonData.getCurrentStarId())
                jsonObject.put("pop_id", popId)
                jsonObject.put("pop_up_name", popUpName)
                jsonObject.put("pay_success", 1)
                // is_first_user is always sent as true here, whatever the payment was.
                jsonObject.put("is_first_user", true)
                // Widening the Float keeps its binary value. For example, 0.1f is sent as
                // 0.10000000149011612, while 6.0f stays 6.0.
                jsonObject.put("credit", credit.toDouble())
                jsonObject.put(
                    "pay_time",
                    TimeUtils.formatTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDDHHMMSS)
                )
                this.trackEvent("multi_channel_pay_success", jsonObject)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Stops the SDK's tracking thread and pairs with startTrackThread2. It also uses the
     * no-argument sharedInstance.
     */
    fun stopTrackThread2() {
        try {
            SensorsDataAPI.sharedInstance().stopTrackThread()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports first-frame timing for a room. loginStart, loginEnd, pullStart, pullEnd and
     * frameArrive are millisecond timestamps that are turned into second durations. The event is
     * sent only when both end times are non-zero.
     */
    fun trackRoomFirstLoadTime(
        player: String?,
        streamId: String?,
        zegoId: String?,
        loginStart: Long,
        loginEnd: Long,
        pullStart: Long,
        pullEnd: Long,
        frameArrive: Long,
        stateCode: Int
    ) {
        // Logs the raw timestamps even when the event is skipped further down.
        LogUtils.i(playLiveKey, "trackRoomFirstLoadTime,player=$player  login_start=$loginStart  login_end=$loginEnd  pull_start=$pullStart   pull_end=$pullEnd  frame_arrive=$frameArrive")
        try {
            // The durations are computed before the non-zero checks. For example, a login from
            // 1000 to 2500 gives 1.5, formatted as "1.5".
            JSONObject().also { jsonObject ->
                val loginTime = (loginEnd - loginStart) / 1000.0
                // String.format uses the default locale, so the decimal separator follows the
                // device. login_time and state_time keep one decimal place.
                val format = String.format("%.1f", loginTime)
                val stateTime = (pullEnd - pullStart) / 1000.0
                val format2 = String.format("%.1f", stateTime)
                val frameTime = (frameArrive - pullStart) / 1000.0
                // frame_time is measured from pullStart, not pullEnd, and keeps four decimals. For
                // example, pullStart 2000 and frameArrive 3234 give "1.2340".
                val format3 = String.format("%.4f", frameTime)
                // A zero loginEnd or pullEnd means that stage never finished, and then no event is
                // sent.
                if (loginEnd != 0L) {
                    if (pullEnd != 0L) {
                        LogUtils.i(playLiveKey, "video_first_load,jsonObject=$jsonObject")
                        LogUtils.i(playLiveKey, "FirstTime  streamId=$streamId  logintime1=$loginTime  statetime1=$stateTime  frame_time1=$frameTime")
                        // login_flag joins loginStart, the user id and the room id with
                        // underscores, for example "1000_42_777".
                        jsonObject.put("login_time", format).put("state_time", format2).put("streamId", streamId).put("zego_id", zegoId).put("login_flag", loginStart.toString() + "_" + UserUtils.getUserId() + "_" + LiveCommonData.getRoomId()).put("state_code", stateCode).put("frame_time", format3).put("player", player).put("room_id", LiveCommonData.getRoomId()).put("cdn", LiveCommonData.getLiveState()).put("platform", "Android").put("is_lianmain", LiveCommonData.isAutoRefresh())
                        LogUtils.i(playLiveKey, "video_first_load,jsonObject=$jsonObject")
                        SensorsDataAPI.sharedInstance(BaseApplication.context).track("video_first_load", jsonObject)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Asks the SDK to upload its queued events now. Several track methods call it right after
     * tracking.
     */
    fun flush2() {
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).flush()
    }

    /**
     * Builds an id of the form millis_event_random. The random part is a five-digit number from
     * 10000 to 99999.
     */
    fun buildEventId(event: String): String {
        val currentTimeMillis = System.currentTimeMillis()
        var random = 10000
        try {
            // Math.random is in [0,1), so this value is in [10000, 100000) before truncation. For
            // example, 0.5 gives (4.5+1)*10000 = 55000. If this throws, the default of 10000 is
            // used.
            random = ((Math.random() * 9.0 + 1.0) * 10000.0).toInt()
        } catch (e: java.lang.Exception) {
        }
        // Two calls in the same millisecond for the same event differ only in the random part.
        return "${currentTimeMillis}_${event}_$random"
    }

    // Stream id joined with the user id, or with the client id when no user is logged in
    fun buildStreamKey(streamID: String) =
        "$streamID${if (UserUtils.getUserId() == 0L) Cache.getClientId() else UserUtils.getUserId()}"

    /**
     * Returns the live map, not a copy. Callers fill it with buildStreamKey keys so that
     * trackClientPullBreak can find their break ids.
     */
    fun getBreakUniqueIds(): HashMap<String, String> {
        return this.breakUniqueIds
    }

    /**
     * Sends a recharge event and flushes it. Only JSONException is caught, so a failure reading
     * getUserInfoResult().data reaches the caller.
     */
    fun trackRecharge(amount: Double, lemonAmount: Long, lemonReturn: Long, via: String?) {
        try {
            // to_id and user_memeid are both the current user id. As in trackRegister, a null
            // referrer is sent as "null".
            JSONObject().also { jsonObject ->
                jsonObject.put(SensorsConfig.KEY_REFERRER, "${SensorsConfig.referrer}")
                jsonObject.put(SensorsConfig.KEY_DEVICE_ID, EnvironmentUtils.GeneralParameters.getDeviceId())
                jsonObject.put("user_memeid", UserUtils.getUserId())
                jsonObject.put("timestamps", System.currentTimeMillis())
                jsonObject.put("client_type", "Android")
                jsonObject.put("package_version", "Android")
                jsonObject.put("OS", "Android")
                jsonObject.put("to_id", UserUtils.getUserId())
                jsonObject.put("nick_name", UserUtils.getUserInfoResult().data.userName)
                // amount is sent as a string using Kotlin's Double formatting, so 6.0 becomes
                // "6.0".
                jsonObject.put("amount", "$amount")
                jsonObject.put("lemon_amount", lemonAmount)
                jsonObject.put("lemon_return", lemonReturn)
                jsonObject.put("via", via)
                jsonObject.put("qd", EnvironmentUtils.Config.getChannel())
                // is_first_recharge takes its value from SensorsConfig.loggedIn as it stands at
                // the time of the call.
                jsonObject.put("is_first_recharge", SensorsConfig.loggedIn)
                this.trackEvent("recharge", jsonObject)
                this.flush2()
            }
        } catch (e: JSONException) {
            // Catches only JSONException.
            e.printStackTrace()
        }
    }

    /**
     * All three appviewscreen methods send the same event name directly to the SDK, without the
     * trackEvent fields. They differ only in the second property.
     */
    fun trackAppViewScreen(url: String?) {
        val jsonObject = JSONObject()
        try {
            // The backslash stops Kotlin string templating, so the key is the literal text "$url".
            jsonObject.put("\$url", url)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The track call sits outside the try, so it runs even if a put failed.
        SensorsDataAPI.sharedInstance(BaseApplication.context).track("appviewscreen", jsonObject)
    }

    /**
     * The same as trackAppViewScreen, plus the literal "$dep_title" key for the page title.
     */
    fun trackAppViewScreenWithTitle(url: String?, title: String?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("\$url", url)
            jsonObject.put("\$dep_title", title)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        SensorsDataAPI.sharedInstance(BaseApplication.context).track("appviewscreen", jsonObject)
    }

    /**
     * The same as trackAppViewScreen, plus the literal "$referrer_host" key.
     */
    fun trackAppViewScreenWithReferrer(url: String?, referrerHost: String?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("\$url", url)
            jsonObject.put("\$referrer_host", referrerHost)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        SensorsDataAPI.sharedInstance(BaseApplication.context).track("appviewscreen", jsonObject)
    }

    /**
     * Unlike the ByName and WithId variants, this one has no empty-name guard and adds no device
     * id or client_type of its own.
     */
    fun trackSmallProgramPopUp(popId: String?, popUpName: String?) {
        try {
            JSONObject().also { jsonObject ->
                if (UserUtils.getUserId() > 0) {
                    jsonObject.put("user_memeid", UserUtils.getUserId().toString())
                }
                jsonObject.put("pop_id", popId)
                jsonObject.put("pop_up_name", popUpName)
                this.trackEvent("small_program_pop_up", jsonObject)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends multi_channel_pay_success from a BigDecimal amount. Like trackMultiChannelPaySuccess,
     * it sends nothing while no user is logged in.
     */
    fun trackPaySuccess(isFirstUser: Boolean, amount: BigDecimal, popUpName: String?, popId: String?) {
        try {
            JSONObject().also { jsonObject ->
                if (UserUtils.getUserId() > 0) {
                    jsonObject.put("user_memeid", UserUtils.getUserId().toString())
                    jsonObject.put("starid", LiveCommonData.getCurrentStarId())
                    jsonObject.put("client_type", "Android")
                    // credit is converted to Float, then formatted with two decimals in the
                    // default locale. For example, 12.5 becomes "12.50".
                    jsonObject.put("credit", String.format("%.2f", amount.toFloat()))
                    jsonObject.put("is_first_user", isFirstUser)
                    jsonObject.put("pop_up_name", popUpName)
                    jsonObject.put("pop_id", popId)
                    jsonObject.put(
                        "pay_time",
                        TimeUtils.formatTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDDHHMMSS)
                    )
                    this.trackEvent("multi_channel_pay_success", jsonObject)
                    LogUtils.i("zfn_pay", "=" + jsonObject)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends custom_view through trackEvent with the literal "$url" key holding the page URL.
     */
    fun trackCustomView(url: String?) {
        try {
            JSONObject().also { jsonObject ->
                jsonObject.put("\$url", url)
                this.trackEvent("custom_view", jsonObject)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds device id and client_type, and skips the event entirely when the popup name is null or
     * empty.
     */
    fun trackSmallProgramPopUpByName(popUpName: String?) {
        // TextUtils.isEmpty treats null and "" alike, so either value ends the call.
        if (TextUtils.isEmpty(popUpName)) {
            return
        }
        try {
            JSONObject().also { jsonObject ->
                jsonObject.put("client_type", "Android")
                if (UserUtils.getUserId() > 0) {
                    jsonObject.put("user_memeid", UserUtils.getUserId().toString())
                }
                jsonObject.put(SensorsConfig.KEY_DEVICE_ID, EnvironmentUtils.GeneralParameters.getDeviceId())
                jsonObject.put("pop_up_name", popUpName)
                this.trackEvent("small_program_pop_up", jsonObject)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Like trackSmallProgramPopUpByName, and also sends pop_id, which may be null.
     */
    fun trackSmallProgramPopUpWithId(popUpName: String?, popId: String?) {
        if (TextUtils.isEmpty(popUpName)) {
            return
        }
        try {
            JSONObject().also { jsonObject ->
                jsonObject.put("client_type", "Android")
                if (UserUtils.getUserId() > 0) {
                    jsonObject.put("user_memeid", UserUtils.getUserId().toString())
                }
                jsonObject.put(SensorsConfig.KEY_DEVICE_ID, EnvironmentUtils.GeneralParameters.getDeviceId())
                jsonObject.put("pop_up_name", popUpName)
                jsonObject.put("pop_id", popId)
                this.trackEvent("small_program_pop_up", jsonObject)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports entering a live room and flushes right away. Nothing is sent unless a positive room
     * id is set.
     */
    fun trackStartWatching() {
        try {
            LogUtils.i("enter_report", "TEMP_VIDEO_CHANNEL=${SensorsConfig.pageId}")
            // The room-id check guards the whole payload, so a room id of 0 produces no event and
            // no flush.
            JSONObject().also { jsonObject ->
                if (LiveCommonData.getRoomId() > 0) {
                    jsonObject.put("starId", LiveCommonData.getRoomId().toString())
                    jsonObject.put("client_type", "Android")
                    if (UserUtils.getUserId() > 0) {
                        jsonObject.put("user_memeid", UserUtils.getUserId().toString())
                    }
                    if (!TextUtils.isEmpty(SensorsConfig.pageId)) {
                        jsonObject.put("video_channel", SensorsConfig.pageId)
                    }
                    jsonObject.put(SensorsConfig.KEY_ENTER_TIME, LiveCommonData.getEnterTimestamp())
                    jsonObject.put(SensorsConfig.KEY_DEVICE_ID, EnvironmentUtils.GeneralParameters.getDeviceId())
                    // Any room type other than MOBILE, including null, is labelled "PC".
                    jsonObject.put("roomType", if (LiveCommonData.getRoomType() == RoomType.MOBILE) "Mobile" else "PC")
                    jsonObject.put(SensorsConfig.KEY_USER_LEVEL, UserUtils.getMaxLevel())
                    jsonObject.put(SensorsConfig.KEY_APP_VERSION, EnvironmentUtils.Config.getAppVersion())
                    jsonObject.put(SensorsConfig.KEY_NETWORK_TYPE, EnvironmentUtils.Network.getNetworkType())
                    jsonObject.put(SensorsConfig.KEY_MUTE_ALL, if (LiveCommonData.isMuteAll()) "true" else "false")
                    // debugMode acts as a one-shot flag. The source-room value goes only into the
                    // first startWatching event after it is set, and the flag is then cleared.
                    if (SensorsConfig.debugMode) {
                        jsonObject.put(SensorsConfig.KEY_SOURCE_ROOM, SensorsConfig.sourceRoomKeyValue)
                        SensorsConfig.debugMode = false
                    }
                    this.trackEvent("startWatching", jsonObject)
                    // Flushes through BaseApplication.application right after trackEvent, so the
                    // entry event is pushed at once.
                    SensorsDataAPI.sharedInstance(BaseApplication.application).flush()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports a gift send under im_give_gifts with the gift's id, name, coin price and count, plus
     * the receiver.
     */
    fun trackGiftGiven(gift: GiftListResult.Gift, count: Long, receiverId: String?) {
        try {
            // isfrom_bag is true only when the gift's tabName equals the fixed bag-tab literal
            // exactly.
            SensorsReportHelper().also { sensorsReportHelper ->
                sensorsReportHelper.putProperty("isfrom_bag", gift.tabName == "背包")
                sensorsReportHelper.putProperty("giftname", gift.name)
                sensorsReportHelper.putProperty("giftid", gift.id)
                sensorsReportHelper.putProperty("gift_value_number", gift.coinPrice)
                sensorsReportHelper.putProperty("gift_count_number", count)
                sensorsReportHelper.putProperty("receiverid", receiverId)
                sensorsReportHelper.putProperty("user_memeid", UserUtils.getUserId())
                sensorsReportHelper.track2("im_give_gifts")
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports the start of a live broadcast by the current user and flushes. It sends nothing
     * while no user is logged in.
     */
    fun trackLivingStart() {
        try {
            JSONObject().also { jsonObject ->
                if (UserUtils.getUserId() > 0) {
                    jsonObject.put(SensorsConfig.KEY_DEVICE_ID, EnvironmentUtils.GeneralParameters.getDeviceId())
                    jsonObject.put(SensorsConfig.KEY_APP_VERSION, EnvironmentUtils.Config.getAppVersion())
                    jsonObject.put("client_type", "Android")
                    jsonObject.put("OS", "Android")
                    // starId and distinct_id both take the current user id, since the broadcaster
                    // is the logged-in user.
                    jsonObject.put("starId", UserUtils.getUserId())
                    jsonObject.put("brokerId", LiveCommonData.getBrokerValue())
                    jsonObject.put("level", LiveCommonData.getStarLevel())
                    jsonObject.put("roomType", "手机")
                    jsonObject.put("distinct_id", UserUtils.getUserId())
                    this.trackEvent("livingStart", jsonObject)
                    this.flush2()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tracks popup_recharge only for a logged-in user, with the given star id, amount and source.
     */
    fun trackPopupRecharge(starId: Long, amount: Int, via: String?) {
        try {
            JSONObject().also { jsonObject ->
                if (UserUtils.getUserId() > 0) {
                    jsonObject.put("user_memeid", UserUtils.getUserId().toString())
                    jsonObject.put("starid", starId)
                    jsonObject.put("client_type", "Android")
                    jsonObject.put("amount", amount)
                    jsonObject.put("via", via)
                    // date and t come from two separate currentTimeMillis calls. If a day boundary
                    // falls between them, they can disagree.
                    jsonObject.put(
                        "date",
                        TimeUtils.formatTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYY_MM_DD)
                    )
                    jsonObject.put(
                        "t",
                        TimeUtils.formatTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDDHHMMSS)
                    )
                    this.trackEvent("popup_recharge", jsonObject)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the last stored coordinates directly to the SDK, without the trackEvent fields.
     */
    fun trackLongitudeLatitude() {
        try {
            // Missing stored values default to empty strings, so the event is still sent with
            // blank coordinates.
            JSONObject().also { jsonObject ->
                jsonObject.put("longitude_x", SecretFileUtil.getInstance().getString("last_longitude", ""))
                // The stored latitude is sent under the longitude_y key.
                jsonObject.put("longitude_y", SecretFileUtil.getInstance().getString("last_latitude", ""))
                SensorsDataAPI.sharedInstance(BaseApplication.context).track("longitude_latitude_log", jsonObject)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports the first location result in the process through trackEvent.
     */
    fun trackLocationAcquirement(success: Boolean) {
        if (locationReported) {
            // The flag is cleared before the user check. If the first call happens while logged
            // out, nothing is sent, and later calls never report either.
            locationReported = false
            try {
                JSONObject().also { jsonObject ->
                    if (UserUtils.getUserId() > 0) {
                        jsonObject.put("user_memeid", UserUtils.getUserId().toString())
                        jsonObject.put(SensorsConfig.KEY_DEVICE_ID, EnvironmentUtils.GeneralParameters.getDeviceId())
                        jsonObject.put("client_type", "Android")
                        jsonObject.put("if_success", success)
                        this.trackEvent("location_acquirement", jsonObject)
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends the scenario code and success value directly. The track call sits outside the try, so
     * it runs even if a put failed.
     */
    fun trackLoginScenarios(scenarios: Int, loginSuccess: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("scenarios", scenarios)
            jsonObject.put("login_success", loginSuccess)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        SensorsDataAPI.sharedInstance(BaseApplication.context).track("login_scenarios", jsonObject)
    }

    /**
     * user_memeid is optional here and sent as a string. The float-layer id and event name are
     * always included.
     */
    fun trackClickFloatLayer(floatLayerId: String?, eventName: String?) {
        try {
            JSONObject().also { jsonObject ->
                if (UserUtils.getUserId() > 0) {
                    jsonObject.put("user_memeid", UserUtils.getUserId().toString())
                }
                jsonObject.put("float_layer_id", floatLayerId)
                jsonObject.put("event_name", eventName)
                this.trackEvent("click_float_layer", jsonObject)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends click_float_layer even when no one is logged in, but then only the trackEvent common
     * fields go out. When a user is logged in, user_memeid is sent as a number, unlike the string
     * in trackClickFloatLayer.
     */
    fun trackFloatLayerClickForUser(floatLayerId: String?, eventName: String?) {
        try {
            JSONObject().also { jsonObject ->
                if (UserUtils.getUserId() > 0) {
                    jsonObject.put("user_memeid", UserUtils.getUserId())
                    jsonObject.put("float_layer_id", floatLayerId)
                    jsonObject.put("event_name", eventName)
                }
                // Runs whether or not the user check passed, so a logged-out click yields an event
                // with no layer id.
                this.trackEvent("click_float_layer", jsonObject)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Reports a failure to pre-fetch a one-login token, with its code and message.
     */
    fun trackOneLoginPreGetTokenFailed(errorCode: Int, errorMessage: String?) {
        try {
            SensorsReportHelper().also { sensorsReportHelper ->
                sensorsReportHelper.putProperty("errorCode", errorCode)
                sensorsReportHelper.putProperty("errorMessage", errorMessage)
                sensorsReportHelper.track2("oneLogin_preGetToken_failed")
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports a failure to request a one-login token, with its code and message.
     */
    fun trackOneLoginRequestTokenFailed(errorCode: Int, errorMessage: String?) {
        try {
            SensorsReportHelper().also { sensorsReportHelper ->
                sensorsReportHelper.putProperty("errorCode", errorCode)
                sensorsReportHelper.putProperty("errorMessage", errorMessage)
                sensorsReportHelper.track2("oneLogin_requestToken_failed")
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records a finance operation and flushes it right away.
     */
    fun trackFinanceLog(
        amount: String?,
        couponId: String?,
        extensions: String?,
        bisType: String?,
        bisParams: String?,
        bisTraceId: String?
    ) {
        try {
            // Null coupon id, extensions, bisType and bisParams are sent as empty strings. amount
            // and bisTraceId are passed on unchanged, so they may still be null.
            val bisParamsValue = bisParams ?: ""
            val couponIdValue = couponId ?: ""
            val bisTypeValue = bisType ?: ""
            val extensionsValue = extensions ?: ""
            SensorsReportHelper().also { sensorsReportHelper ->
                sensorsReportHelper.putProperty("amount", amount)
                sensorsReportHelper.putProperty("coupon_id", couponIdValue)
                sensorsReportHelper.putProperty("extentions", extensionsValue)
                sensorsReportHelper.putProperty("bisType", bisTypeValue)
                sensorsReportHelper.putProperty("bisParams", bisParamsValue)
                sensorsReportHelper.putProperty("bisTraceId", bisTraceId)
                sensorsReportHelper.putProperty("user_memeid", UserUtils.getUserId())
                sensorsReportHelper.track2("finance_log_event")
                // Flushes in the same step, so the finance event is pushed for upload at once.
                this.flush2()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun trackReservedFirst(type: Int, content: String?, value: Long) {
    }

    fun trackReservedSecond(type: Int, content: String?, value: Long) {
    }
}
