/*
 * Builds analytics events as org.json JSONObject payloads and hands them to the SensorsDataAPI
 * SDK, plus one socket report that goes to MemeReporter instead. Events reach the SDK by three
 * routes: through track, which stamps packageName, channel and client_type onto the payload;
 * through SensorsReportHelper chains; or by calling the SDK directly, in which case those common
 * fields are not added. Most methods read shared state at the moment of the call from UserUtils,
 * LiveCommonData, EnvironmentUtils and mutable SensorsConfig fields. Callers therefore have to set
 * fields such as ENTER_FROM, TEMP_VIDEO_CHANNEL, TEMP_EVENT_SEQ_ID or IS_PK_ROOM before they call.
 * Some methods call flush right after tracking to push the queue at once, while the rest leave
 * sending to the SDK's own batching.
 */
package com.welnotix.android.support.sensors

import android.text.TextUtils
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.VideoQualityRepBean
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.ROOMTAG
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.environment.SecretFileUtil
import com.welnotix.android.utils.NetConnectStatusManager
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.socket_reconnect
import com.welnotix.android.utils.report.socket_status
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.zego.zegoliveroom.constants.ZegoAvConfig
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality
import java.math.BigDecimal
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

object SensorsUtils {

    @JvmStatic
    var instance = this
    /**
     * Read by reportVideoQuality, which looks entries up under getKey(streamId); when the key is
     * absent or maps to an empty string, DevicesCache.clientId is reported instead.
     */
    var videoIds = HashMap<String, String>()

    /**
     * Reports a network retry. The count is stored as a string, and user_memeid is added only for
     * a logged-in user (userId > 0). There is no flush call, so the event waits for the SDK's
     * normal batching.
     */
    fun sendRetryResult(requestUrl: String?, count: Int) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("client_type", "Android")
            jsonObject.put("requestUrl", requestUrl)
            jsonObject.put("count", "$count")
            if (UserUtils.userId > 0) {
                jsonObject.put(
                    "user_memeid",
                    UserUtils.userId.toString()
                )
            }
            jsonObject.put(SensorsConfig.DEVICE_ID, EnvironmentUtils.GeneralParameters.getDeviceId())
            jsonObject.put(SensorsConfig.APP_VERSION, EnvironmentUtils.Config.getProcessAppVersion())
            jsonObject.put(SensorsConfig.NETWORK_TYPE, EnvironmentUtils.Network.getType())
            track("net_request_retry_event", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Reports entry into a live room. Nothing is tracked unless the room id is positive, yet the
     * finally block still clears ENTER_FROM, so each stored entry source applies to exactly one
     * call, even when that call fails or sends nothing.
     */
    fun reportEntryRoomType(isFeedGamme: Boolean = false) {
        var jsonObject: JSONObject?
        try {
            LogUtils.d("enter_report", "TEMP_VIDEO_CHANNEL=" + SensorsConfig.TEMP_VIDEO_CHANNEL)
            jsonObject = JSONObject()
            if (LiveCommonData.getRoomId() > 0) {
                jsonObject.put("starId", LiveCommonData.getRoomId().toString())
                jsonObject.put("client_type", "Android")
                if (UserUtils.userId > 0) {
                    jsonObject.put(
                        "user_memeid",
                        UserUtils.userId.toString()
                    )
                }
                if (!TextUtils.isEmpty(SensorsConfig.TEMP_VIDEO_CHANNEL)) {
                    jsonObject.put("video_channel", SensorsConfig.TEMP_VIDEO_CHANNEL)
                }
                jsonObject.put(SensorsConfig.ENTER_TIME, LiveCommonData.getStartTime())
                jsonObject.put(
                    SensorsConfig.DEVICE_ID,
                    EnvironmentUtils.GeneralParameters.getDeviceId()
                )
                // The room type is chosen by an identity comparison with RoomType.MOBILE, so every
                // other value, including any other RoomType member, is reported as "PC".
                jsonObject.put(
                    "roomType", if (LiveCommonData.getRoomType() === RoomType.MOBILE)
                        "Mobile"
                    else
                        "PC"
                )
                jsonObject.put(SensorsConfig.LEVEL, UserUtils.getUserLevel())
                jsonObject.put(
                    SensorsConfig.APP_VERSION,
                    EnvironmentUtils.Config.getProcessAppVersion()
                )
                jsonObject.put(SensorsConfig.NETWORK_TYPE, EnvironmentUtils.Network.getType())
                jsonObject.put(
                    SensorsConfig.FOLLOWED, if (LiveCommonData.isFollowed()) "true" else "false"
                )
                // IS_PK_ROOM is a one-shot flag: it is cleared as soon as the PK source room id
                // has been attached, so the next room entry omits that id unless a caller sets the
                // flag again.
                if (SensorsConfig.IS_PK_ROOM) {
                    jsonObject.put(SensorsConfig.PK_SOURCE_ROOM, SensorsConfig.PK_SOURCE_ROOM_ID)
                    SensorsConfig.IS_PK_ROOM = false
                }
                jsonObject.put("element_content", SensorsConfig.ENTER_FROM)
                jsonObject.put("room_state", LiveCommonData.isInLiveRoom)
                jsonObject.put("element_content", SensorsConfig.ENTER_FROM)
                // The flag only changes the event name; both events carry the same payload.
                if (isFeedGamme) {
                    track("startWatching_youqu", jsonObject)
                } else {
                    track("startWatching", jsonObject)
                }
                // Flushes at once through the SDK instance obtained from mApplication, so the
                // entry event is sent before any batching delay.
                SensorsDataAPI.sharedInstance(BaseApplication.mApplication).flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Clears the entry source on every path, including the path where the room id was not
            // positive.
            SensorsConfig.ENTER_FROM = ""
        }
    }

    /**
     * Does nothing when where is null or empty, so the call site must pass a non-empty source
     * label. Otherwise it tracks the start of phone binding and flushes at once.
     */
    fun sendBindPhoneStart(where: String?) {
        if (TextUtils.isEmpty(where)) return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("client_type", "Android")
            if (UserUtils.userId > 0) {
                jsonObject.put(
                    "user_memeid",
                    UserUtils.userId.toString()
                )
            }
            jsonObject.put(
                SensorsConfig.DEVICE_ID,
                EnvironmentUtils.GeneralParameters.getDeviceId()
            )
            jsonObject.put("type", where)
            track("Mobile_phone_binding_initiating", jsonObject)
            flush()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun sendBindPhoneSuccess(where: String?, number: String?) {
        // Both the source label and the number are required; if either one is null or empty,
        // nothing is reported.
        if (TextUtils.isEmpty(where) || TextUtils.isEmpty(number)) return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("client_type", "Android")
            if (UserUtils.userId > 0) {
                jsonObject.put(
                    "user_memeid",
                    UserUtils.userId.toString()
                )
            }
            jsonObject.put(
                SensorsConfig.DEVICE_ID,
                EnvironmentUtils.GeneralParameters.getDeviceId()
            )
            jsonObject.put("type", where)
            jsonObject.put("mobile", number)
            track("New_Cell_phone_binding", jsonObject)
            flush()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 手机号验证开始
     */
    fun sendVerifyPhoneStart(where: String?) {
        // The event name comes from SensorsConfig.VERIFY_PHONE_START. Like the binding methods
        // above, this one flushes right after tracking.
        if (TextUtils.isEmpty(where)) return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("client_type", "Android")
            if (UserUtils.userId > 0) {
                jsonObject.put(
                    "user_memeid",
                    UserUtils.userId.toString()
                )
            }
            jsonObject.put(
                SensorsConfig.DEVICE_ID,
                EnvironmentUtils.GeneralParameters.getDeviceId()
            )
            jsonObject.put("type", where)
            track(SensorsConfig.VERIFY_PHONE_START, jsonObject)
            flush()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 手机号验证成功
     */
    fun sendVerifyPhoneSuccess(where: String?, number: String?) {
        // Uses the same guard as sendBindPhoneSuccess, and sends the number under "mobile" with
        // the event name SensorsConfig.VERIFY_PHONE_SUCCESS.
        if (TextUtils.isEmpty(where) || TextUtils.isEmpty(number)) return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("client_type", "Android")
            if (UserUtils.userId > 0) {
                jsonObject.put(
                    "user_memeid",
                    UserUtils.userId.toString()
                )
            }
            jsonObject.put(
                SensorsConfig.DEVICE_ID,
                EnvironmentUtils.GeneralParameters.getDeviceId()
            )
            jsonObject.put("type", where)
            jsonObject.put("mobile", number)
            track(SensorsConfig.VERIFY_PHONE_SUCCESS, jsonObject)
            flush()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportVideoStart(time: Long) {
    }

    fun reportVideoDisconnect(code: Int) {
    }

    fun reportSocketConnect(type: Int, socketUrl: String?, time: Long) {

    }

    /**
     * Sends the socket drop to MemeReporter rather than to SensorsDataAPI, so it never passes
     * through track or flush.
     */
    fun reportSocketDisconnect(type: Int, socketUrl: String) {
        val param = EventParam()
        param.event = socket_status
        param.event_type = socket_reconnect
        // Maps the type code to a label: 0 gives "ws" and 1 gives "im". Any other value, for
        // example 5, falls back to "ws".
        param.socketType = when (type) {
            0 -> "ws"
            1 -> "im"
            else -> "ws"
        }
        // The free-text content joins the current server type from ShowConfig with the socket URL.
        param.content = "服务器类型：${ShowConfig.getConnectToServerType()}  url:$socketUrl"
        MemeReporter.instance.e(param)
    }

    fun reportSocketDelay(type: Int, socketUrl: String?, delayTime: Long) {
    }

    /**
     * Reports a patch download result as a "succeed" or "failed" string. The downModel flag picks
     * between the first label (true) and the second label (false), and user_memeid is added only
     * when logged in.
     */
    fun reportPatchDownLoad(
        isSucceed: Boolean,
        downModel: Boolean,
        baseID: String?,
        updateID: String?,
        url: String?
    ) {
        try {
            val jsonObject = JSONObject()
            if (UserUtils.userId > 0) {
                jsonObject.put(
                    "user_memeid",
                    UserUtils.userId.toString()
                )
            }
            jsonObject.put("down", if (isSucceed) "succeed" else "failed")

            if (downModel) {
                jsonObject.put("downModel", "前台下载")
            } else {
                jsonObject.put("downModel", "后台下载")
            }
            jsonObject.put("tinkerID", baseID)
            jsonObject.put("updateID", updateID)
            jsonObject.put("downUrl", url)
            track("tinker_patch_down", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportTinkerPatchUpdate(
        isSucceed: Boolean,
        errorCode: Int,
        baseID: String?,
        updateID: String?
    ) {
        try {
            val jsonObject = JSONObject()
            if (UserUtils.userId > 0) {
                jsonObject.put(
                    "user_memeid",
                    UserUtils.userId.toString()
                )
            }
            // errorCode is sent whether or not the update succeeded, so on success it carries
            // whatever code the caller passed.
            val result = if (isSucceed) "succeed" else "failed"
            jsonObject.put("errorCode", errorCode)
            jsonObject.put("update", result)
            jsonObject.put("tinkerID", baseID)
            jsonObject.put("updateID", updateID)
            track("tinker_patch_update", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the other patch reports, this one carries no user id; it sends only the error code,
     * the message and the two ids.
     */
    fun reportTinkerErrorMsg(errorCode: Int, msg: String?, baseID: String?, updateID: String?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("errorCode", errorCode)
            jsonObject.put("errorMessage", msg)
            jsonObject.put("tinkerID", baseID)
            jsonObject.put("updateID", updateID)
            track("tinker_patch_error", jsonObject)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取事件唯一ID
     */
    fun getEventSeqId(event: String): String {
        // The id is formed as "<millis>_<event>_<random>". Math.random() lies in [0,1), so
        // (r*9+1)*10000 lies in [10000,100000) and truncates to a five-digit number. For example,
        // r=0.5 gives (4.5+1)*10000 = 55000, which yields "<millis>_sign_55000".
        val curTime = System.currentTimeMillis()
        var random = 10000
        try {
            // If this throws, random keeps its starting value of 10000, so an id is still
            // returned.
            random = ((Math.random() * 9 + 1) * 10000).toInt()
        } catch (e: Exception) {
        }
        return "" + curTime + "_" + event + "_" + random
    }

    /**
     * 注册
     */
    fun reportRegister(via: String?, userResult: UserInfoResult) {
        val jsonObject = JSONObject()
        try {
            // The sequence id is read from the shared TEMP_EVENT_SEQ_ID field, so it carries
            // whatever value was last stored there.
            jsonObject.put(
                SensorsConfig.EVENT_SEQ_ID,
                SensorsConfig.TEMP_EVENT_SEQ_ID.toString() + ""
            )
            jsonObject.put(
                SensorsConfig.DEVICE_ID,
                EnvironmentUtils.GeneralParameters.getDeviceId()
            )
            // Here user_memeid is put as a number, not as a string as in the retry and room-entry
            // events, and it is sent even when userId is 0.
            jsonObject.put("user_memeid", UserUtils.userId)
            jsonObject.put(
                SensorsConfig.APP_VERSION,
                EnvironmentUtils.Config.getProcessAppVersion()
            )
            jsonObject.put("client_type", "Android")
            jsonObject.put("package_version", "Android")
            jsonObject.put("timestamps", System.currentTimeMillis())
            jsonObject.put("qdname", EnvironmentUtils.Config.getChannel())
            // qdname and qdid both receive the same channel value.
            jsonObject.put("qdid", EnvironmentUtils.Config.getChannel())
            jsonObject.put("via", via)
            // Only JSONException is caught in this method, so any other exception raised while
            // reading userResult.data reaches the caller.
            jsonObject.put("sex", userResult.data.sex)
            jsonObject.put("mobile", "")
            track("register", jsonObject)
            flush()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 登录
     *
     * @param loginType 登录方式
     * @param isThird   是否第三方登录
     */
    fun sign(loginType: String?, isThird: Boolean) {
        // isThird selects between the "third_login" and "sign" event names over one shared
        // payload, and the event is flushed at once. Only JSONException is caught.
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                SensorsConfig.EVENT_SEQ_ID,
                SensorsConfig.TEMP_EVENT_SEQ_ID.toString() + ""
            )
            jsonObject.put(
                SensorsConfig.DEVICE_ID,
                EnvironmentUtils.GeneralParameters.getDeviceId()
            )
            jsonObject.put("user_memeid", UserUtils.userId)
            jsonObject.put(
                SensorsConfig.APP_VERSION,
                EnvironmentUtils.Config.getProcessAppVersion()
            )
            jsonObject.put("client_type", "Android")
            jsonObject.put("logintype", loginType)
            jsonObject.put("package_version", "Android")
            jsonObject.put("timestamps", System.currentTimeMillis())
            jsonObject.put("qdname", EnvironmentUtils.Config.getChannel())
            if (isThird) {
                track("third_login", jsonObject)
            } else {
                track("sign", jsonObject)
            }
            flush()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 上报经纬度
     */
    fun reportLocation() {
        // Reads the last stored coordinates from SecretFileUtil, using an empty string as the
        // default. longitude_x holds last_longitude and longitude_y holds last_latitude. Because
        // the SDK is called directly, packageName and channel are not added.
        try {
            val jsonObject = JSONObject()
            jsonObject.put(
                "longitude_x",
                SecretFileUtil.getInstance().getString("last_longitude", "")
            )
            jsonObject.put(
                "longitude_y",
                SecretFileUtil.getInstance().getString("last_latitude", "")
            )
            SensorsDataAPI.sharedInstance(BaseApplication.mContext).track("longitude_latitude_log", jsonObject)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 充值
     *
     * @param amount
     * @param lemon_amount
     * @param lemon_return
     * @param payType 支付方式
     */
    fun rechargeLog(amount: Double, lemon_amount: Long, lemon_return: Long, payType: String?) {
        // amount is sent as its Double string, so 6.0 becomes "6.0". The lemon values are sent as
        // numbers, and is_first_recharge comes from the shared SensorsConfig field that the caller
        // sets.
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                SensorsConfig.EVENT_SEQ_ID,
                SensorsConfig.TEMP_EVENT_SEQ_ID.toString() + ""
            )
            jsonObject.put(
                SensorsConfig.DEVICE_ID,
                EnvironmentUtils.GeneralParameters.getDeviceId()
            )
            jsonObject.put("user_memeid", UserUtils.userId)
            jsonObject.put("timestamps", System.currentTimeMillis())
            jsonObject.put("client_type", "Android")
            jsonObject.put("package_version", "Android")
            jsonObject.put("OS", "Android")
            jsonObject.put("to_id", UserCache.userId)
            val userResult = UserCache.userInfo
            // When userInfo or userName is null, JSONObject.put with a null value removes the key,
            // so nick_name is simply absent from the event.
            jsonObject.put("nick_name", userResult?.userName)
            jsonObject.put("amount", amount.toString() + "")
            jsonObject.put("lemon_amount", lemon_amount)
            jsonObject.put("lemon_return", lemon_return)
            jsonObject.put("via", payType)
            jsonObject.put("qd", EnvironmentUtils.Config.getChannel())
            jsonObject.put("is_first_recharge", SensorsConfig.TEMP_IS_FIRST_RECHARGE)
            track("recharge", jsonObject)
            flush()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 开播
     */
    fun reportLiveOn() {
        // Tracks a live start only for a logged-in user. The current user id fills both starId and
        // distinct_id, roomType is a fixed label, and the event is flushed at once.
        try {
            val jsonObject = JSONObject()
            if (UserUtils.userId > 0) {
                jsonObject.put(
                    SensorsConfig.DEVICE_ID,
                    EnvironmentUtils.GeneralParameters.getDeviceId()
                )  //设备id
                jsonObject.put(
                    SensorsConfig.APP_VERSION,
                    EnvironmentUtils.Config.getProcessAppVersion()
                )  //当前App版本
                jsonObject.put("client_type", "Android")
                jsonObject.put("OS", "Android")
                jsonObject.put("starId", UserUtils.userId)
                jsonObject.put("brokerId", LiveCommonData.getBrokerId())
                jsonObject.put("level", LiveCommonData.getStarLevel())
                jsonObject.put("roomType", "手机")
                jsonObject.put("distinct_id", UserUtils.userId)
                track("livingStart", jsonObject)
                flush()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 开播推流设置
     */
    fun reportPushStreamSettings(
        config: ZegoAvConfig,
        publishFlag: Int,
        streamId: String?,
        pushCode: String?,
        zego_id: String?
    ) {
        // Copies the bitrate, capture and encode resolutions and FPS from the ZegoAvConfig into a
        // SensorsReportHelper, together with the stream ids and the room type's value. It then
        // tracks the event and flushes.
        try {
            val helper = SensorsReportHelper()
            helper.put("mVideoBitrate", config.videoBitrate)
            helper.put("mVideoCaptureResolutionHeight", config.videoCaptureResolutionHeight)
            helper.put("mVideoCaptureResolutionWidth", config.videoCaptureResolutionWidth)
            helper.put("mVideoEncodeResolutionHeight", config.videoEncodeResolutionHeight)
            helper.put("mVideoEncodeResolutionWidth", config.videoEncodeResolutionWidth)
            helper.put("mVideoFPS", config.videoFPS)
            helper.put("PublishFlag", publishFlag)
            helper.put("roomType", LiveCommonData.getRoomType().value)
            helper.put("streamId", streamId)
            helper.put("user_memeid", UserUtils.userId)
            helper.put("pushCode", pushCode)
            helper.put("zego_id", zego_id)
            helper.track("push_stream_settings")
            flush()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 关播
     */
    fun reportLiveClose(income: Int, event_duration: String?) {
        // Tracks a live end only when logged in. event_duration is passed through as the caller's
        // string, and the end time is the current wall-clock millis.
        try {
            val jsonObject = JSONObject()
            if (UserUtils.userId > 0) {
                jsonObject.put("distinct_id", UserUtils.userId)
                jsonObject.put("time", System.currentTimeMillis())
                jsonObject.put("income", "asdf")
                jsonObject.put("starId", UserUtils.userId)
                jsonObject.put("brokerId", LiveCommonData.getBrokerId())
                jsonObject.put("level", LiveCommonData.getStarLevel())
                jsonObject.put("income", income)
                jsonObject.put("roomType", "手机")
                jsonObject.put("roomType", "手机")
                jsonObject.put("event_duration", event_duration)
                jsonObject.put(
                    SensorsConfig.DEVICE_ID,
                    EnvironmentUtils.GeneralParameters.getDeviceId()
                )  //设备id
                jsonObject.put(
                    SensorsConfig.APP_VERSION,
                    EnvironmentUtils.Config.getProcessAppVersion()
                )  //当前App版本
                jsonObject.put("OS", "Android")
                track("livingEnd", jsonObject)
                flush()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 上报定位
     */

    private var isReportLocation = true

    /**
     * One-shot for the object's lifetime: the flag is cleared before anything else happens. A
     * first call made while logged out, or one that throws, therefore still blocks every later
     * call, and nothing is ever reported for this event.
     */
    fun reportLocation(isSuccess: Boolean) {
        if (isReportLocation) {
            isReportLocation = false
            try {
                val jsonObject = JSONObject()
                if (UserUtils.userId > 0) {
                    jsonObject.put(
                        "user_memeid",
                        UserUtils.userId.toString()
                    )
                    jsonObject.put(
                        SensorsConfig.DEVICE_ID,
                        EnvironmentUtils.GeneralParameters.getDeviceId()
                    )
                    jsonObject.put("client_type", "Android")
                    jsonObject.put("if_success", isSuccess)
                    track("location_acquirement", jsonObject)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    //上报直播间红包入口点击
    fun reportRedPacketEnter() {
        // Tracks the red-packet entry click only for a logged-in user. Device id and app version
        // are included, and there is no flush.
        try {
            val jsonObject = JSONObject()
            if (UserUtils.userId > 0) {
                jsonObject.put(
                    "user_memeid",
                    UserUtils.userId.toString()
                )
                jsonObject.put(
                    SensorsConfig.DEVICE_ID,
                    EnvironmentUtils.GeneralParameters.getDeviceId()
                )
                jsonObject.put("client_type", "Android")
                jsonObject.put(SensorsConfig.APP_VERSION, EnvironmentUtils.Config.getProcessAppVersion())
                track("red_packet_home_btn_click", jsonObject)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 对话框显示上报
     */
    fun reportDialogShow(name: String?) {
        // Returns without reporting when name is empty. The user id is optional, but device id and
        // pop_up_name are always sent.
        if (TextUtils.isEmpty(name)) return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("client_type", "Android")
            if (UserUtils.userId > 0) {
                jsonObject.put(
                    "user_memeid",
                    UserUtils.userId.toString()
                )
            }
            jsonObject.put(
                SensorsConfig.DEVICE_ID,
                EnvironmentUtils.GeneralParameters.getDeviceId()
            )
            jsonObject.put("pop_up_name", name)
            track("small_program_pop_up", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the same event as reportDialogShow and adds pop_id; a null popId leaves that key out,
     * because put with null removes it.
     */
    fun reportDialogShow2(name: String?, popId: String?) {
        if (TextUtils.isEmpty(name)) return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("client_type", "Android")
            if (UserUtils.userId > 0) {
                jsonObject.put("user_memeid", UserUtils.userId.toString())
            }
            jsonObject.put(SensorsConfig.DEVICE_ID, EnvironmentUtils.GeneralParameters.getDeviceId())
            jsonObject.put("pop_up_name", name)
            jsonObject.put("pop_id", popId)
            track("small_program_pop_up", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Converts each timestamp to seconds elapsed since statTime. For example, statTime=1000 and
     * login_time=2500 give 1.5, which becomes "1.5". Locale.US keeps '.' as the decimal mark so
     * that the later toFloat checks can parse the strings.
     */
    fun trackRoomFirstLoadTime(
        player: String,
        statTime: Long,
        login_time: Long,
        state_time: Long,
        frame_time: Long,
        state_code: Long
    ) {
        LogUtils.d(
            ROOMTAG,
            "trackRoomFirstLoadTime,player=$player  statTime=$statTime  login_time=$login_time  state_time=$state_time   frame_time=$frame_time  state_code=$state_code"
        )
        try {
            val jsonObject = JSONObject()
            val loginTime = (login_time - statTime) / 1000.0
            val loginTime1 = String.format(Locale.US, "%.1f", loginTime)
            val stateTime = (state_time - statTime) / 1000.0
            val stateTime1 = String.format(Locale.US, "%.1f", stateTime)
            val frameTime = (frame_time - statTime) / 1000.0
            val frameTime1 = String.format(Locale.US, "%.4f", frameTime)

            LogUtils.d(
                ROOMTAG,
                "video_first_load,jsonObject=" + jsonObject
            )
            LogUtils.d( ROOMTAG,
                "FirstTime  logintime1=" + loginTime + "  statetime1=" + stateTime + "  frame_time1=" + frameTime
            )

            // Drops the sample when any interval is negative, which means a timestamp earlier than
            // statTime.
            if (loginTime1.toFloat() < 0 || stateTime1.toFloat() < 0 || frameTime1.toFloat() < 0) return
            // Also drops samples beyond 20 s for login or state, or beyond 90 s for the first
            // frame. For example, a frame_time 95 s after statTime is not reported.
            if (loginTime1.toFloat() > 20 || stateTime1.toFloat() > 20 || frameTime1.toFloat() > 90) return
            jsonObject.put("login_time", loginTime1)
                .put("state_time", stateTime1)
                .put("state_code", state_code)
                .put("frame_time", frameTime1)
                .put("player", player)
                .put("room_id", LiveCommonData.getRoomId())
                .put("cdn", LiveCommonData.getmVtype())
                .put("platform", "Android")
                .put("is_lianmain", LiveCommonData.isLianmaiState())
            LogUtils.d(
                ROOMTAG,
                "video_first_load,jsonObject=$jsonObject"
            )
            // Sent straight to the SDK, so track's packageName and channel are not added. Any
            // exception in this method is swallowed without a log.
            SensorsDataAPI.sharedInstance(BaseApplication.mContext).track("video_first_load", jsonObject)

        } catch (e: Exception) {
        }
    }

    /**
     * Each phase is measured from its own start: login as login_end-login_start, state as
     * pull_end-pull_start, frame as frame_arrive-pull_start. For example, pull_start=2000,
     * pull_end=2600 and frame_arrive=3123 give "0.6" and "1.1230".
     */
    fun trackRoomFirstFrameTime(
        player: String?,
        streamId: String?,
        zego_id: String?,
        login_start: Long,
        login_end: Long,
        pull_start: Long,
        pull_end: Long,
        frame_arrive: Long,
        state_code: Int
    ) {
        LogUtils.d(
            ROOMTAG,
            "trackRoomFirstLoadTime,player=$player  login_start=$login_start  login_end=$login_end  pull_start=$pull_start   pull_end=$pull_end  frame_arrive=$frame_arrive"
        )
        try {
            val jsonObject = JSONObject()
            val loginTime = (login_end - login_start) / 1000.0
            // These formats use the device's default locale, so the decimal separator in the sent
            // strings follows the device settings.
            val loginTime1 = String.format("%.1f", loginTime)
            val stateTime = (pull_end - pull_start) / 1000.0
            val stateTime1 = String.format("%.1f", stateTime)
            val frameTime = (frame_arrive - pull_start) / 1000.0
            val frameTime1 = String.format("%.4f", frameTime)

            // A zero end timestamp means that phase has not finished, and then nothing is
            // reported. Unlike trackRoomFirstLoadTime, there is no range filter on the values.
            if (login_end == 0L || pull_end == 0L)
                return

            LogUtils.d(
                ROOMTAG,
                "video_first_load,jsonObject=$jsonObject"
            )
            LogUtils.d(
                ROOMTAG,
                "FirstTime  streamId=$streamId  logintime1=$loginTime  statetime1=$stateTime  frame_time1=$frameTime"
            )

            // login_flag joins the login start, user id and room id with underscores, for example
            // "5000_42_7", which ties the sample to one login attempt.
            jsonObject.put("login_time", loginTime1)
                .put("state_time", stateTime1)
                .put("streamId", streamId)
                .put("zego_id", zego_id)
                .put(
                    "login_flag",
                    (login_start.toString() + "_" + UserUtils.userId + "_" + LiveCommonData.getRoomId())
                )
                .put("state_code", state_code)
                .put("frame_time", frameTime1)
                .put("player", player)
                .put("room_id", LiveCommonData.getRoomId())
                .put("cdn", LiveCommonData.getmVtype())
                .put("platform", "Android")
                .put("is_lianmain", LiveCommonData.isLianmaiState())
            LogUtils.d(
                ROOMTAG,
                "video_first_load,jsonObject=$jsonObject"
            )
            SensorsDataAPI.sharedInstance(BaseApplication.mContext).track("video_first_load", jsonObject)
        } catch (e: Exception) {
        }
    }

    /**
     * Reports one stall. The length is the gap between the two timestamps in seconds, rounded to
     * one decimal; for example, 10000 to 10460 gives 0.46, which becomes "0.5".
     */
    fun trackStuckTime(
        statTime: Long,
        stuck_time: Long
    ) {
        if (stuck_time <= statTime) return

        try {
            val stuckTime = (stuck_time - statTime) / 1000.0
            val stuckTime1 = String.format(Locale.US, "%.1f", stuckTime)
            LogUtils.d(
                "dev_sensor",
                "video_stuck_ts,stucktime=$stuckTime1,vtype=" + LiveCommonData.getmVtype()
            )
            val jsonObject = JSONObject()

            // Skips the stall when the stream type is 0 or the start time is not positive.
            if (LiveCommonData.getmVtype() == 0 || statTime <= 0) return
            // Stalls shorter than 0.05 s round to "0.0" and are dropped here. For example, a 40 ms
            // gap becomes 0.04, which formats as "0.0".
            if (stuckTime1.toFloat() <= 0) return

            jsonObject.put("sec", stuckTime1)
                .put("room_id", LiveCommonData.getRoomId())
                .put("player", "zego")
                .put("cdn", LiveCommonData.getmVtype())
                .put("platform", "Android")
                .put("is_lianmain", LiveCommonData.isLianmaiState())

            SensorsDataAPI.sharedInstance(BaseApplication.mContext).track("video_stuck_ts", jsonObject)
        } catch (e: Exception) {
        }
    }

    /**
     * 充值成功上报
     *
     * @param starId 主播id
     * @param via    渠道
     */
    fun reportLivePaySuccess(starId: Long, amount: Int, via: String?) {
        // Reports a payment for a logged-in user only. The current time is formatted twice: as a
        // date under "date" and as a full timestamp under "t".
        try {
            val jsonObject = JSONObject()
            if (UserUtils.userId > 0) {
                jsonObject.put(
                    "user_memeid",
                    UserUtils.userId.toString()
                )
                jsonObject.put("starid", starId)
                jsonObject.put("client_type", "Android")
                jsonObject.put("amount", amount)
                jsonObject.put("via", via)
                jsonObject.put("date", TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYY_MM_DD))
                jsonObject.put("t", TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDDHHMMSS))
                track("popup_recharge", jsonObject)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 多渠道充值成功上报埋点
     */
    fun reportChargePaySuccess(
        is_first_user: Boolean,
        amount: BigDecimal,
        pop_up_name: String?,
        pop_id: String?
    ) {
        // Converts the BigDecimal to float and formats it with two decimals in the default locale,
        // so an amount of 6 becomes "6.00". starid comes from LiveCommonData, not from a
        // parameter.
        try {
            val jsonObject = JSONObject()
            if (UserUtils.userId > 0) {
                jsonObject.put(
                    "user_memeid",
                    UserUtils.userId.toString()
                )
                jsonObject.put("starid", LiveCommonData.getStarId())
                jsonObject.put("client_type", "Android")
                val credit = String.format("%.2f", amount.toFloat())
                jsonObject.put("credit", credit)
                jsonObject.put("is_first_user", is_first_user)
                jsonObject.put("pop_up_name", pop_up_name)
                jsonObject.put("pop_id", pop_id)
                jsonObject.put("pay_time", TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDDHHMMSS))
                track("multi_channel_pay_success", jsonObject)
                LogUtils.d("dev_pay", "=$jsonObject")
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 礼物充值成功上传
     *
     * @param popName 弹窗名称
     * @param popId   弹窗编号id
     * @param money   充值金额
     */
    fun smallGiftPaySuccess(popName: String?, popId: String?, money: Float) {
        // Shares its event name with reportChargePaySuccess, but always sends is_first_user=true
        // and pay_success=1, and sends credit as the raw float. Only JSONException is caught.
        try {
            val jsonObject = JSONObject()
            if (UserUtils.userId > 0) {
                jsonObject.put("user_memeid", UserUtils.userId)
                jsonObject.put("starid", LiveCommonData.getStarId())
                jsonObject.put("pop_id", popId)
                jsonObject.put("pop_up_name", popName)
                jsonObject.put("pay_success", 1)
                jsonObject.put("is_first_user", true)
                jsonObject.put("credit", money)
                jsonObject.put(
                    "pay_time",
                    TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDDHHMMSS)
                )
                track("multi_channel_pay_success", jsonObject)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    // 红包弹窗提交上报
    fun reportRedpacketCount(count: Int, type: Boolean, id: Long) {
        // Reports a red-packet form submission. starId is the current room id as a string, and
        // praise_obj_id is added only when id is non-zero.
        try {
            val jsonObject = JSONObject()
            if (UserUtils.userId > 0) {
                jsonObject.put(
                    "user_memeid",
                    UserUtils.userId.toString()
                )
            }
            jsonObject.put("starId", LiveCommonData.getRoomId().toString())
            jsonObject.put(
                SensorsConfig.DEVICE_ID,
                EnvironmentUtils.GeneralParameters.getDeviceId()
            )
            jsonObject.put("pop_up_name", "红包弹窗显示")
            jsonObject.put("is_praise", type)
            jsonObject.put("red_num", count)
            jsonObject.put("pop_id", "Atc052")
            if (id != 0L) {
                jsonObject.put("praise_obj_id", id)
            }
            // The give time is produced by DateUtils.formatcurrentDate with the argument 7.
            jsonObject.put("give_time", DateUtils.formatcurrentDate(7))

            track("submit_red_envelope_form", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 浮层埋点  new_user_fuceng
     */
    fun reportNewUserFuCeng(float_layer_id: String?, event_name: String?) {
        // When the user is not logged in, the payload stays empty, but the event is still tracked
        // and carries only the common fields that track adds.
        val jsonObject = JSONObject()
        try {
            if (UserUtils.userId > 0) {
                jsonObject.put("user_memeid", UserUtils.userId)
                jsonObject.put("float_layer_id", float_layer_id)
                jsonObject.put("event_name", event_name)
            }
            track("click_float_layer", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // 弹窗上报
    fun reportChargeAfterGift(popid: String?, popname: String?) {
        // Sends the same event as reportDialogShow, but without device id or a check for an empty
        // name.
        try {
            val jsonObject = JSONObject()
            if (UserUtils.userId > 0) {
                jsonObject.put(
                    "user_memeid",
                    UserUtils.userId.toString()
                )
            }
            jsonObject.put("pop_id", popid)
            jsonObject.put("pop_up_name", popname)
            track("small_program_pop_up", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    //上报新人礼包浮层点击
    fun reportNewUserBox(float_layer_id: String?, event_name: String?) {
        // Sends the same event as reportNewUserFuCeng, but here the layer id and event name are
        // added whether or not the user is logged in.
        try {
            val jsonObject = JSONObject()
            if (UserUtils.userId > 0) {
                jsonObject.put(
                    "user_memeid",
                    UserUtils.userId.toString()
                )
            }
            jsonObject.put("float_layer_id", float_layer_id)
            jsonObject.put("event_name", event_name)
            track("click_float_layer", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    //上报点击游戏tv
    fun reportGameTv() {
        try {
            val jsonObject = JSONObject()
            // The backslash escapes Kotlin string templating, so the key is the literal text
            // "$url" and not a variable's value.
            jsonObject.put("\$url", "Atc061")
            track("custom_view", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    //上报自定义事件  pv
    fun reportCustomViewEvent(id: String?) {
        // Generic page-view event keyed by the literal "$url" property; a null id drops the key,
        // leaving only the common fields.
        try {
            val jsonObject = JSONObject()
            jsonObject.put("\$url", id)
            track("custom_view", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The SDK call sits outside the try block, so the event is sent even if filling the properties
     * failed. Because it bypasses track, the common fields are not added.
     */
    fun reportLoginScenarios(scenarios: Int, loginSuccess: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("scenarios", scenarios)
            jsonObject.put("login_success", loginSuccess)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        SensorsDataAPI.sharedInstance(BaseApplication.mContext).track("login_scenarios", jsonObject)
    }

    /**
     * Follows the same pattern as reportLoginScenarios: the direct SDK call runs after the try
     * block, without track's common fields.
     */
    fun reportAppViewScreen(url: String?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("\$url", url)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        SensorsDataAPI.sharedInstance(BaseApplication.mContext).track("appviewscreen", jsonObject)
    }

    /**
     * Same event as the one-argument overload, adding the literal "$dep_title" key.
     */
    fun reportAppViewScreen(url: String?, dep_title: String?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("\$url", url)
            jsonObject.put("\$dep_title", dep_title)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        SensorsDataAPI.sharedInstance(BaseApplication.mContext).track("appviewscreen", jsonObject)
    }

    /**
     * Same event again, adding the literal "$referrer_host" key instead of a title.
     */
    fun reportAppViewScreenWithDisplay(url: String?, referrer_host: String?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("\$url", url)
            jsonObject.put("\$referrer_host", referrer_host)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        SensorsDataAPI.sharedInstance(BaseApplication.mContext).track("appviewscreen", jsonObject)
    }

    /**
     * Records a failed stream pull together with the current room id. It is sent directly even if
     * a put failed, and without track's common fields.
     */
    fun reportPullFlowFailure(pull_flow_url: String?, errorCode: Int, callBackFrom: String?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("pull_flow_url", pull_flow_url)
            jsonObject.put("error_code", errorCode)
            jsonObject.put("roomid", LiveCommonData.getRoomId())
            jsonObject.put("callbackFrom", callBackFrom)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        SensorsDataAPI.sharedInstance(BaseApplication.mContext).track("pull_flow_failure", jsonObject)
    }

    /**
     * Builds the IM connection error report through SensorsReportHelper's chained puts, ending
     * with track.
     */
    fun reportRongConnectError(connectErrorType: String?, errorCode: Int, errorContent: String?) {
        try {
            SensorsReportHelper().put("connectErrorType", connectErrorType)
                .put("errorCode", errorCode)
                .put("errorContent", errorContent)
                .put("user_memeid", UserUtils.userId)
                .track("im_rong_connect")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 上报观看客户端拉流卡顿时长
     * @param streamId
     * @param statTime
     * @param stuck_time
     * @param zegoStreamQuality
     */
    @JvmStatic
    fun reportVideoQuality(streamId:String?,statTime:Long,stuck_time:Long,zegoStreamQuality: ZegoPlayStreamQuality, videoQualityRepBean: VideoQualityRepBean?,zegoId: String?) {
        // Sent only when the stall end is after its start, although the stall length itself is not
        // included in the payload.
        if (stuck_time <= statTime) return

        try {
            val jsonObject = JSONObject()
            // Frame-rate and bitrate statistics are truncated with toInt, so a vnetFps of 24.8 is
            // sent as 24. Rates, delays and cumulative counters are passed through unchanged.
            jsonObject.put("room_id", LiveCommonData.getRoomId())
                .put("stream_id", streamId)
                .put("player", "zego")
                .put("cdn", LiveCommonData.getmVtype())
                .put("platform", "Android")
                .put("is_lianmain", LiveCommonData.isLianmaiState())
                .put("fps", zegoStreamQuality.vnetFps.toInt())
                .put("kbps", zegoStreamQuality.vkbps.toInt())
                .put("afps", zegoStreamQuality.anetFps.toInt())
                .put("akbps", zegoStreamQuality.akbps.toInt())
                .put("pktLostRate", zegoStreamQuality.pktLostRate)
                .put("peertopeerdelay", zegoStreamQuality.peerToPeerDelay)
                .put("rtt", zegoStreamQuality.rtt)
                .put("arndFps", zegoStreamQuality.arndFps.toInt())
                .put("audioCumulativeDecodeTime",zegoStreamQuality.audioCumulativeDecodeTime)
                .put("audioCumulativeBreakRate",zegoStreamQuality.audioCumulativeBreakRate)
                .put("audioBreakRate",zegoStreamQuality.audioBreakRate.toInt())
                .put("audioCumulativeBreakCount",zegoStreamQuality.audioCumulativeBreakCount)
                .put("videoBreakRate",zegoStreamQuality.videoBreakRate.toInt())
                .put("videoCumulativeBreakCount",zegoStreamQuality.videoCumulativeBreakCount)
                .put("videoCumulativeDecodeTime",zegoStreamQuality.videoCumulativeDecodeTime)
                .put("videoCumulativeBreakRate",zegoStreamQuality.videoCumulativeBreakRate)
                .put("videoCumulativeBreakTime",zegoStreamQuality.videoCumulativeBreakTime)
                .put("audioCumulativeBreakTime",zegoStreamQuality.audioCumulativeBreakTime)
                .put("avTimestampDiff",zegoStreamQuality.avTimestampDiff)
                .put("vrndFps",zegoStreamQuality.vrndFps.toInt())
                .put("quality",zegoStreamQuality.quality)
                .put("downloadKbs",NetConnectStatusManager.getDownLoadKbs())
                .put("uploadKbs",NetConnectStatusManager.getUploadKbs())
                .put("plugflowunit_type", "Android")
                .put("room_type", LiveCommonData.getRoomType().value)
                .put("zego_id",zegoId)
            // A null streamId is looked up as "", so the key reduces to the user or client suffix
            // that getKey appends.
            var s = videoIds[getKey(if (streamId == null) "" else streamId)]
            // Falls back to the device client id when no non-empty unique id has been stored for
            // this stream and user.
            jsonObject.put("cumulativeBreakUniqueId", if (s.isNullOrEmpty()) DevicesCache.clientId else s)
            SensorsDataAPI.sharedInstance(BaseApplication.mContext).track("client_pull_break_time", jsonObject)
            // Flushes only when a bean is given and its isFlush flag is set; otherwise the sample
            // waits for SDK batching.
            if (videoQualityRepBean != null && videoQualityRepBean.isFlush)
            flush()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * isfrom_bag is true only when the gift's tab name equals the bag tab label exactly.
     */
    fun reportImGiveGifts(gift: GiftListResult.Gift, giftCount: Long, targetId: String?) {
        try {
            SensorsReportHelper().put("isfrom_bag", gift.tabName == "背包")
                .put("giftname", gift.name)
                .put("giftid", gift.id)
                .put("gift_value_number", gift.coinPrice)
                .put("gift_count_number", giftCount)
                .put("receiverid", targetId)
                .put("user_memeid", UserUtils.userId)
                .track("im_give_gifts")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes the send and receive times through unchanged, so any latency has to be derived from
     * the two values downstream.
     */
    fun reportRongMessageReceive(
        message_id: String?,
        send_time: Long,
        receive_time: Long,
        send_id: String?
    ) {
        try {
            SensorsReportHelper().put("message_id", message_id)
                .put("send_time", send_time)
                .put("receive_time", receive_time)
                .put("send_id", send_id)
                .track("impush_accepted_success")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports a failure in the token pre-fetch step with the code and message as given.
     */
    fun reportOneLoginPreGetTokenFailed(errorCode: Int, errorMessage: String?) {
        try {
            SensorsReportHelper().put("errorCode", errorCode)
                .put("errorMessage", errorMessage)
                .track("oneLogin_preGetToken_failed")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same shape as the pre-fetch report, but under the request-token event name.
     */
    fun reportOneLoginRequestTokenFailed(errorCode: Int, errorMessage: String?) {
        try {
            SensorsReportHelper().put("errorCode", errorCode)
                .put("errorMessage", errorMessage)
                .track("oneLogin_requestToken_failed")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Null optional fields are replaced with "", so those keys are always present. amount and
     * bisTraceId are passed as they are, and the event is flushed at once.
     */
    fun reportPayParams(
        amount: String?,
        coupon_id: String?,
        extentions: String?,
        bisType: String?,
        bisParams: String?,
        bisTraceId: String?
    ) {
        try {
            SensorsReportHelper().put("amount", amount)
                .put("coupon_id", coupon_id ?: "")
                .put("extentions", extentions ?: "")
                .put("bisType", bisType ?: "")
                .put("bisParams", bisParams ?: "")
                .put("bisTraceId", bisTraceId)
                .put("user_memeid", UserUtils.userId)
                .track("finance_log_event")
            flush()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    /**
     * 为JSON对象添加公共参数
     *
     * @param jsonObject
     */
    @JvmStatic
    fun addCommonJson(jsonObject: JSONObject?) {
        // A null object is ignored. Only the device id is added, and a failed put is printed
        // rather than thrown.
        if (null != jsonObject) {
            try {
                jsonObject.put(SensorsConfig.DEVICE_ID,EnvironmentUtils.GeneralParameters.getDeviceId())    //设备id
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * 发送神策数据
     *
     * @param eventName
     * @param properties
     */
    @JvmStatic
    fun track(eventName: String?, properties: JSONObject?) {
        // Returns silently for null properties or an empty event name. Otherwise it writes
        // packageName, channel and client_type into the caller's object, replacing any values
        // already stored under those keys, before handing it to the SDK.
        if (properties == null || StringUtils.isEmpty(eventName)) {
            return
        }
        try {
            properties.put("packageName", EnvironmentUtils.getPackageName())
            properties.put("channel", EnvironmentUtils.Config.getChannel())
            properties.put("client_type", "Android")
            SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track(eventName, properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the SDK to send queued events now. This call is not wrapped in try/catch.
     */
    fun flush() {
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).flush()
    }

    /**
     * 重新开始发数据的线程
     */
    fun resumeTrackTaskThread() {
        // Paired with stopTrackTaskThread below: this restarts the SDK's sending thread after a
        // stop.
        try {
            SensorsDataAPI.sharedInstance().startTrackThread()

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 停止发数据的线程
     */
    fun stopTrackTaskThread() {
        // Stops the SDK's sending thread. Failures are printed, not thrown.
        try {
            SensorsDataAPI.sharedInstance().stopTrackThread()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Concatenates without a separator. For example, stream "s1" with userId 42 gives "s142"; a
     * logged-out user (userId 0) gets the client id appended instead.
     */
    fun getKey(streamID: String): String {
        if (UserUtils.userId == 0L) {
            return streamID + DevicesCache.clientId
        } else {
            return streamID + UserUtils.userId
        }
    }

    /**
     * The flag selects which of the two fixed click ids is sent through SensorsAutoTrackUtils.
     */
    fun reportClearScreen(start:Boolean) {
        if (start) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b152")
        } else {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b153")
        }
    }

    /**
     * Reports viewing duration as the caller's raw value, with no user id attached.
     */
    fun reportClearScreenWatchDuration(duration: Long) {
        SensorsReportHelper().put("duration", duration).track("viewing")
    }

    /**
     * Reports a recommended streamer's id together with the current user id under the "starroom"
     * event.
     */
    fun reportHomeRecomStarShow(starId: Long) {
        SensorsReportHelper().put("starid", starId).put("user_memeid", UserUtils.userId).track("starroom")
    }
}
