/*
 * Collects log events into a queue and posts them in batches as JSON to a configured reporting
 * endpoint. Callers use the typed report methods or d/i/w/e; each sets a level, then addQueue
 * stamps shared device, user, room and network fields and hands the event to the
 * DataQueueCollector. The collector calls back onTake with the buffered list, which is serialized
 * and sent asynchronously through Retrofit. Everything runs on the one lazily built instance,
 * whose init must configure the queue before any event arrives.
 */
package com.welnotix.android.framework.utils.report

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build

import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.KibanaConfig
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.framework.ShowConfig
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.DataQueueCollector
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.NetConnectStatusManager
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.framework.utils.retrofit.retry
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality

import kotlin.LazyThreadSafetyMode

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemeReporter private constructor() : DataQueueCollector.OnTakeListener{

    companion object {
        /**
         * Built once, on first access, under a lock, so the queue setup in init runs exactly once
         * and all callers share one queue.
         */
        @JvmStatic
        val instance: MemeReporter by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { MemeReporter() }
    }

    val TAG = "MemeReporter"

    /**
     * Level strings that d, i, w and e write into each event before it is queued.
     */
    val debug = "debug"
    val info = "info"
    val warn = "warn"
    val error = "error"

    //api
    val kibanaConfig: KibanaConfig = PropertiesUtils.getKibanaConfig()

    //默认开启上报
    var openReport = true

    //数据缓存队列
    var mDataQueue: DataQueueCollector<EventParam, Any>

    /**
     * Setup order matters: the listener, interval, delay and flush threshold are all set before
     * startTakeService, so the first take already uses this config. When the config has reporting
     * closed, the take service is never started.
     */
    init {
        LogUtils.i(TAG, kibanaConfig.toString())
        openReport = kibanaConfig.isOpen
        //配置缓存队列
        mDataQueue = DataQueueCollector(1)
        mDataQueue.setListener(this)
        mDataQueue.setTakeInterval(kibanaConfig.reportInterval.toLong())
        mDataQueue.setTakeDelay(0)
        mDataQueue.setFlushThreshold(kibanaConfig.cacheMaxLength)
        if (kibanaConfig.cacheMaxLength <= 1) mDataQueue.setMode(DataQueueCollector.MODE_SINGLE) else mDataQueue.setMode(
            DataQueueCollector.MODE_BATCH
        )
        mDataQueue.setMode(DataQueueCollector.MODE_BATCH)
        if (openReport) mDataQueue.startTakeService()
    }

    /*保存信息到队列*/
    private fun addQueue(obj: EventParam) {
        // Preset fields are stamped here, at enqueue time, so the timestamp and network values
        // describe when the event was logged, not when the batch is sent; this runs even when
        // reporting is off, but the event is then dropped.
        addPresetProperties(obj)
        if (openReport) {
            LogUtils.d(TAG, obj.toString())
            mDataQueue.addData(obj)
        }
    }

    /**
     * 上报接口
     */
    private fun getBaseUrl(): String {
        val androidUrl = kibanaConfig.androidUrl
        return androidUrl
    }

    /**
     * 获取当前Android代码的环境
     * test/dev/grey/production/custom
     */
    private fun getEnv(): String {
        // Maps the server type to an environment label; any value not listed, such as 0, falls
        // through to "test", while 3 gives "grey".
        when (ShowConfig.getServerType()) {
            1 -> return "production"
            3 -> return "grey"
            4 -> return "dev"
            2 -> return "custom"
        }
        return "test"
    }

    /**
     * 获取网络类型
     */
    private fun getNetType(): String {
        val netInfo: String
        // Any exception from the network lookup is printed and reported as the literal string
        // "NULL" instead of failing the whole event.
        return try {
            netInfo = EnvironmentUtils.Network.getType()
            netInfo
        } catch (e: Exception) {
            e.printStackTrace()
            "NULL"
        }
    }

    /**
     * 上报
     */
    private fun takeJsonToReport(json: String) {
        LogUtils.d(TAG, "上报接口参数：" + json)
        // The whole batch goes out as one JSON request body.
        val type: MediaType? = "application/json".toMediaTypeOrNull()
        val body: RequestBody = RequestBody.create(type, json)
        // The send is wrapped with retry(3) and enqueued asynchronously; the callbacks below do
        // nothing, so neither a success nor a failure is acted on and nothing is put back into the
        // queue.
        RetrofitManager.getApiService(getBaseUrl(), ApiHostService::class.java).malog(body).retry(3)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                }
            })
    }

    /**
     * 统一设置预置属性
     */
    fun addPresetProperties(obj: EventParam) {
        // Every queued event gets these shared fields; values such as user id and room id are read
        // from global state at the moment of queuing, so an event logged after leaving a room
        // carries whatever LiveCommonData holds then.
        obj.setApp("welnotix_android")
        obj.setApp_version(getAppVersionName(BaseApplication.mContext))
        obj.setEnv(getEnv())
        obj.setUser_id(UserUtils.getUserId().toString())
        obj.setTimeStamp(TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDDHHMMSS))
        obj.setAndroidVersion(Build.VERSION.RELEASE)
        obj.setAndroidModel(Build.MODEL)
        obj.setDeviceBrand(Build.BRAND)
        obj.setScreenSize("${DisplayUtils.getLongSide()}x${DisplayUtils.getShortSide()}")
        obj.setRoom_id(LiveCommonData.getRoomId().toString())
        obj.setChannel(EnvironmentUtils.getBusinessChannel())
        obj.setBugly_version(EnvironmentUtils.Config.getBuglyVersion())
        obj.setDownloadKbs(NetConnectStatusManager.getDownloadSpeed())
        obj.setUploadKbs(NetConnectStatusManager.getUploadSpeed())
        obj.setNetWork_type(getNetType())
        obj.setSupportH265(EnvironmentUtils.supportH265)
        obj.setRoom_type(LiveCommonData.getRoomMode())
        obj.setPlatfrom("android")
        obj.setUser_digital_level(UserUtils.getLevel())
    }

    /**
     * 上报Debug日志
     */
    fun d(obj: EventParam) {
        // The d, i, w and e methods differ only in the level they set; all then pass through
        // addQueue.
        obj.setLevel(debug)
        addQueue(obj)
    }

    /**
     * 上报Info日志
     */
    fun i(obj: EventParam) {
        obj.setLevel(info)
        addQueue(obj)
    }

    /**
     * 上报Warn日志
     */
    fun w(obj: EventParam) {
        obj.setLevel(warn)
        addQueue(obj)
    }

    /**
     * 上报Error日志
     */
    fun e(obj: EventParam) {
        obj.setLevel(error)
        addQueue(obj)
    }

    /**
     * 强制上报
     */
    fun flush() {
        // Forces the collector to hand over whatever is buffered now rather than waiting for the
        // interval; with reporting off nothing happens.
        if (openReport) {
            mDataQueue.flush(null)
        }
    }

    /**
     * Called by the collector with the buffered items; an empty list sends nothing, and the
     * subscriber argument is not used.
     */
    override fun onTake(list: List<*>, subscriber: DataQueueCollector.OnSubScribe?) {
        if (list.isNotEmpty()) {
            LogUtils.i(TAG, "上报条数：" + list.size)
            val json = JSONUtils.toJson(list)
            takeJsonToReport(json)
        }
    }

    fun getAppVersionName(context: Context): String {
        var versionName = ""
        // Any failure while reading package info leaves the result as an empty string.
        try {
            val packageInfo = context.applicationContext
                .packageManager
                .getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (ignored: java.lang.Exception) {
        }
        return versionName
    }

    fun getAppVersionCode(context: Context): Long {
        var appVersionCode: Long = 0
        try {
            val packageInfo: PackageInfo = context.applicationContext
                .packageManager
                .getPackageInfo(context.packageName, 0)
            // From Android P the full long version code is read; older releases widen the int
            // versionCode instead. Any exception leaves the result at 0.
            appVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                //noinspection deprecation
                packageInfo.versionCode.toLong()
            }
        } catch (ignored: Exception) {
        }
        return appVersionCode
    }

    fun reportTraceSendGift(
        eventType: String,
        content: String,
        gift_id: Long,
        gift_name: String,
        gift_count: Long,
        gift_star_ids: Array<Long>
    ) {
        val logParam = EventParam()
        logParam.setEvent(trace_send_gift)
        logParam.setEvent_type(eventType)
        logParam.setContent(content)
        logParam.setGift_star_ids(gift_star_ids)
        logParam.setGift_id(gift_id)
        logParam.setGift_name(gift_name)
        logParam.setGift_count(gift_count)
        instance.i(logParam)
    }

    fun reportTraceGiftPlay(
        eventType: String,
        content: String,
        gift: GiftListResult.Gift?,
        gift_url: String,
        gift_url_type: String
    ) {
        val logParam = EventParam()
        logParam.setEvent(trace_gift_play)
        logParam.setEvent_type(eventType)
        logParam.setContent(content)
        // With a null gift, the id and name fields stay unset, but the URL and URL type are still
        // reported.
        gift?.let {
            logParam.setGift_id(gift.id)
            logParam.setGift_name(gift.name)
        }
        logParam.setGift_url(gift_url)
        logParam.setGift_url_type(gift_url_type)
        instance.i(logParam)
    }

    //拉ZEGO流上报
    fun reportPullZegoStream(
        zegoPublishStreamQuality: ZegoPlayStreamQuality,
        pull_rtmp_url: String,
        star_id: String
    ) {
        val logParam = EventParam()
        logParam.setEvent("pullZegoStream")
        logParam.setEvent_type(translateRoomType())
        logParam.setFps(zegoPublishStreamQuality.vnetFps)
        logParam.setKbps(zegoPublishStreamQuality.vkbps)
        logParam.setAfps(zegoPublishStreamQuality.anetFps)
        logParam.setAkbps(zegoPublishStreamQuality.akbps)
        logParam.setQuality(zegoPublishStreamQuality.quality)
        logParam.setCpuAppUsage(zegoPublishStreamQuality.cpuAppUsage)
        logParam.setMemoryAppUsed(zegoPublishStreamQuality.memoryAppUsed)
        logParam.setPull_anchor_id(star_id)
        logParam.setPull_rtmp_url(pull_rtmp_url)
        // The doublePk flag is derived from the auto-refresh state: true gives 1, false gives 0.
        logParam.setDoublePk(if (LiveCommonData.isAutoRefresh()) 1 else 0)
        // Pull-stream samples are only queued and wait for the normal interval or flush threshold.
        i(logParam)
    }

    //推ZEGO流上报
    fun reportPushZegoStream(
        zegoPublishStreamQuality: ZegoPublishStreamQuality,
        push_rtmp_url: String,
        doublePk: Int
    ) {
        var logParam = EventParam()
        logParam.setEvent("pushZegoStream")
        logParam.setEvent_type(translateRoomType())
        logParam.setFps(zegoPublishStreamQuality.vnetFps)
        logParam.setKbps(zegoPublishStreamQuality.vkbps)
        logParam.setAfps(zegoPublishStreamQuality.anetFps)
        logParam.setAkbps(zegoPublishStreamQuality.akbps)
        logParam.setQuality(zegoPublishStreamQuality.quality)
        logParam.setCpuAppUsage(zegoPublishStreamQuality.cpuAppUsage)
        logParam.setMemoryAppUsed(zegoPublishStreamQuality.memoryAppUsed)
        // The pushing anchor is the current user, so the id comes from UserUtils rather than a
        // parameter.
        logParam.setPush_anchor_id(UserUtils.getUserId().toString())
        logParam.setPush_rtmp_url(push_rtmp_url)
        logParam.setDoublePk(doublePk)
        i(logParam)
        // Flushing right after queuing sends this push-stream sample, together with anything
        // already buffered, without waiting for the take interval.
        flush()
    }

    //拉第一针耗时上报
    fun reportFirstFrameCostTime(pull_rtmp_url: String, frameTimeInterval: Long) {
        var logParam = EventParam()
        logParam.setEvent("firstFrameCostTime")
        logParam.setEvent_type(translateRoomType())
        logParam.setFrameTimeInterval(frameTimeInterval)
        // The pulled anchor id is read from the current star in LiveCommonData at call time.
        logParam.setPull_anchor_id(LiveCommonData.getCurrentStarId().toString())
        logParam.setPull_rtmp_url(pull_rtmp_url)
        logParam.setDoublePk(if (LiveCommonData.isAutoRefresh()) 1 else 0)
        i(logParam)
        // Like the push report, this is flushed at once so first-frame timing is sent without
        // waiting for the next interval.
        flush()
    }

    //上报通用事件
    fun reportEvent(event: String, eventType: String, content: String?) {
        val logParam = EventParam()
        logParam.setEvent(event)
        logParam.setEvent_type(eventType)
        // A null content is sent as an empty string.
        logParam.setContent(content ?: "")
        i(logParam)
    }

    fun reportRequestLianMaiStop(result: BaseResult?) {
        val logParam = EventParam()
        logParam.setEvent(lianmai)
        logParam.setEvent_type(requestLianMai_stop)
        // A null result is reported as empty content; otherwise the result's string form is used.
        logParam.setContent(result?.toString() ?: "")
        i(logParam)
    }

    fun reportRequestLianMaiCancel(result: BaseResult?) {
        val logParam = EventParam()
        logParam.setEvent(lianmai)
        logParam.setEvent_type(requestLianMai_cancel)
        logParam.setContent(result.toString())
        i(logParam)
    }

    /**
     * Queues an info event under the tinker event name, with the given type and the raw data as
     * content.
     */
    fun tinekrReport(data: String, eventType: String) {
        val logParam = EventParam()
        logParam.setEvent(tinker)
        logParam.setEvent_type(eventType)
        logParam.setContent(data)
        i(logParam)
    }

    fun translateRoomType(): String {
        //anchorRoomType("主播开播间"),singleRoomType("单推间"),#stageRoomType("舞台间"),multiPkRoomType("多推间"),bigRRoomType("大R包场间");
        var room_type = "singleRoomType"
        // Room modes are checked in order and the first matching constant wins; a mode matching
        // none of them keeps the default "singleRoomType".
        when (LiveCommonData.getRoomMode()) {
            LiveCommonData.stateNone -> room_type = "singleRoomType"
            LiveCommonData.roomModeAudience -> room_type = "bigRRoomType"
            LiveCommonData.roomModeNormal -> room_type = "stageRoomType"
            LiveCommonData.roomModeAgent -> room_type = "multiPkRoomType"
            LiveCommonData.modeUnset -> room_type = "anchorRoomType"
        }
        return room_type
    }

}
