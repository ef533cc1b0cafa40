/*
 * Collects diagnostic and tracking events, stamps each with device, app, network and live-room
 * context, and uploads them in batches as JSON. Callers reach the single lazily created instance;
 * the report helpers build an EventParam and pass it to d, i, w or e, which set its level and hand
 * it to addQueue. addQueue fills the preset fields and, when reporting is enabled, puts the event
 * into a DataQueueCollector. The collector later calls onTake with a batch, which is serialized to
 * one JSON array and posted asynchronously to the configured URL. Timed events from
 * reportStarTimeEvent wait in a separate list until flushCacheQueue pushes them through the same
 * path.
 */
package com.welnotix.android.utils.report

import android.content.Context
import android.os.Build
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.KibanaConfig
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.room.entity.PrivacyRecordEntity
import com.welnotix.android.utils.DataQueueCollector
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.NetConnectStatusManager
import com.welnotix.android.utils.PrivacyRecodHelp
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemeReporter private constructor() : DataQueueCollector.OnTakeListener<EventParam, Any> {

    /**
     * Log tag for LogUtils output; the four strings below are the values d, i, w and e write into
     * EventParam.level.
     */
    val TAG = "MemeReporter"
    val debug = "debug"
    val info = "info"
    val warn = "warn"
    val error = "error"

    /**
     * Read once when the singleton is built; it decides whether reporting is on, the take
     * interval, the batch length and the upload URL.
     */
    val kibanaConfig: KibanaConfig = PropertiesUtils.getKibanaConfig()

    /**
     * Holds timed events outside the collector; entries are neither stamped nor queued until
     * flushCacheQueue runs, so their preset fields reflect flush time rather than add time.
     */
    var mCacheQeueu: MutableList<EventParam> = ArrayList()

    //是否开启上报
    var openReport = true

    /**
     * Batches queued events and calls onTake on this instance; assigned in init before any report
     * method can run.
     */
    var mDataQueue: DataQueueCollector<EventParam, Any>

    init {
        LogUtils.i(TAG, kibanaConfig.toString())
        // When the config turns reporting off, the take service is never started and addQueue
        // skips the put, so events are stamped and then dropped.
        openReport = kibanaConfig.isOpen
        // Takes happen every reportInterval milliseconds with no initial delay, up to
        // cacheMaxLength events per take.
        mDataQueue = DataQueueCollector<EventParam, Any>(1).apply {
            onTakeListener = this@MemeReporter
            takeDelayMilliSeconds = kibanaConfig.reportInterval.toLong()
            takeInitalDelayMilliSeconds = 0L;
            takeLength = kibanaConfig.cacheMaxLength
            if (kibanaConfig.cacheMaxLength <= 1) {
                takeStatus = DataQueueCollector.TAKE_ONCE
            } else {
                takeStatus = DataQueueCollector.TAKE_ALL
            }
            takeStatus = DataQueueCollector.TAKE_ALL
            // Starting the service only when reporting is open means a closed config produces no
            // periodic takes at all.
            if (openReport) {
                startTakeService()
            }
        }

        // 采集隐私信息
        val list = ArrayList<PrivacyRecordEntity>()
        // Records six device facts (OS release, app version, model, brand, SDK level, ABI), each
        // tagged with the current user id and the construction time, then hands them to
        // PrivacyRecodHelp as one list.
        list.add(
            PrivacyRecordEntity(
                UserUtils.userId,
                System.currentTimeMillis(),
                "device",
                "device_osversion",
                android.os.Build.VERSION.RELEASE
            )
        )
        list.add(
            PrivacyRecordEntity(
                UserUtils.userId,
                System.currentTimeMillis(),
                "device",
                "device_appversion",
                getAppVersionName(BaseApplication.mContext)
            )
        )
        list.add(
            PrivacyRecordEntity(
                UserUtils.userId,
                System.currentTimeMillis(),
                "device",
                "device_name",
                Build.MODEL
            )
        )
        list.add(
            PrivacyRecordEntity(
                UserUtils.userId,
                System.currentTimeMillis(),
                "device",
                "device_factory",
                Build.BRAND
            )
        )
        list.add(
            PrivacyRecordEntity(
                UserUtils.userId,
                System.currentTimeMillis(),
                "device",
                "device_sdkversion",
                android.os.Build.VERSION.SDK_INT.toString()
            )
        )
        list.add(
            PrivacyRecordEntity(
                UserUtils.userId,
                System.currentTimeMillis(),
                "device",
                "device_cpu",
                EnvironmentUtils.getAbi()
            )
        )
        PrivacyRecodHelp.addPrivacyDataList(list)
    }

    /**
     * Maps the server type to an environment label, e.g. 2 gives "grey"; any unlisted value such
     * as 1 or 4 falls through to "test".
     */
    private fun getEnv(): String {
        return when (ShowConfig.getConnectToServerType()) {
            0 -> "dev"
            5 -> "custom"
            2 -> "grey"
            3 -> "production"
            else -> "test"
        }
    }

    /**
     * Read on every upload, so the URL always comes from the config loaded at construction.
     */
    private fun getBaseUrl(): String {
        return kibanaConfig.androidUrl
    }

    /**
     * Access from several threads is serialized by the lazy lock, so init, including the privacy
     * records and the collector start, runs once on first use.
     */
    companion object {
        @JvmStatic
        val instance: MemeReporter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MemeReporter()
        }
    }

    /**
     * Asks the collector to deliver what it holds now instead of waiting for the next interval;
     * does nothing when reporting is off.
     */
    fun flush() {
        if (openReport) {
            mDataQueue.flush()
        }
    }

    /**
     * 调试打点
     */
    fun d(obj: EventParam) {
        // Each level method overwrites any level already on the object before queueing it.
        obj.level = debug
        addQueue(obj)
    }

    /**
     * 功能
     */
    fun i(obj: EventParam) {
        obj.level = info
        addQueue(obj)
    }

    /**
     * 严重警告
     */
    fun w(obj: EventParam) {
        obj.level = warn
        addQueue(obj)
    }

    /**
     * 错误
     */
    fun e(obj: EventParam) {
        obj.level = error
        addQueue(obj)
    }

    private fun addQueue(obj: EventParam) {
        // Stamping happens before the open check, so the object is filled in even when reporting
        // is disabled.
        addPresetProperties(obj)
        if (openReport) {
            mDataQueue.put(obj)
        }
    }

    /**
     * 增加预设上报字段
     */
    fun addPresetProperties(obj: EventParam) {
        // Overwrites any of these fields the caller set, so event builders only need to fill
        // event-specific fields.
        obj.app = "welnotix_android"
        obj.app_version = getAppVersionName(BaseApplication.mContext)
        obj.env = getEnv()
        obj.user_id = UserUtils.userId.toString()
        // Timestamp is taken when the event is queued, not when the batch is uploaded.
        obj.timeStamp = TimeUtils.millisToTime(
            System.currentTimeMillis(),
            TimeUtils.DateFormat.YYYYMMDDHHMMSS
        )
        obj.androidVersion = Build.VERSION.RELEASE
        obj.androidModel = Build.MODEL
        obj.deviceBrand = Build.BRAND
        // Height comes first, e.g. 2340 high and 1080 wide gives "2340x1080".
        obj.screenSize = DisplayUtils.heightPixels.toString() + "x" + DisplayUtils.widthPixels.toString()
        obj.room_id = LiveCommonData.getRoomId().toString()
        obj.channel = EnvironmentUtils.getBusinessChannel()
        obj.bugly_version = EnvironmentUtils.Config.getBuglyVersion()
        obj.downloadKbs = NetConnectStatusManager.getDownLoadKbs()
        obj.uploadKbs = NetConnectStatusManager.getUploadKbs()
        obj.netWork_type = getNetType()
        obj.supportH265 = EnvironmentUtils.isSupportH265
        // room_type and extensionType both receive the same extension type value.
        obj.room_type = LiveCommonData.getExtensionType()
        obj.platfrom = "android"
        obj.extensionType = LiveCommonData.getExtensionType()
        obj.abi = EnvironmentUtils.getAbi()
        obj.appMode = EnvironmentUtils.Config.getAppId()
    }

    /**
     * 获取网络环境
     */
    fun getNetType(): String {
        // Any exception while reading the network type yields the literal string "NULL" instead of
        // propagating.
        return try {
            EnvironmentUtils.Network.getType();
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return "NULL"
        }
    }

    /**
     * 取出的数据无论多少都会回调这个方法
     */
    override fun onTake(list: List<EventParam>, subscriber: DataQueueCollector.OnSubScribe<Any>?) {
        // An empty take produces no request.
        if (list.isEmpty()) {
            return
        }
        LogUtils.d(TAG, "上报条数：${list.size}")
        // The whole batch becomes a single JSON array, so one take costs one HTTP call.
        val argsJson = JSONUtils.toJsonString(list)
        takeJsonToReport(argsJson)
    }

    private fun takeJsonToReport(json: String) {
        LogUtils.d(TAG, "上报接口参数：$json")
        val request = RequestBody.create("application/json".toMediaTypeOrNull(), json)
        // The service is obtained for the current base URL on every upload; enqueue returns at
        // once, and both callbacks are empty, so a failed batch is not put back in the queue.
        RetrofitManager.getApiService(getBaseUrl(), ApiHostService::class.java)
            .malog(request)
            .enqueue(object :
                Callback<BaseResult> {
                override fun onFailure(call: Call<BaseResult>, t: Throwable) {
                }

                override fun onResponse(
                    call: Call<BaseResult>,
                    response: Response<BaseResult>
                ) {
                }
            })
    }


    /**
     * 获取软件版本号
     */
    fun getAppVersionName(context: Context): String {
        // Returns an empty string if the package lookup throws.
        var versionName = ""
        try {
            val pm = context.applicationContext.packageManager
            val packageInfo = pm.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: Exception) {
        }
        return versionName
    }

    /**
     * 获取软件版本号
     */
    fun getAppVersionCode(context: Context): Long {
        // Returns 0 if the lookup throws; on API 28 and above the long version code is used, below
        // it the int code is widened.
        var versionCode = 0L
        try {
            val pm = context.applicationContext.packageManager
            val packageInfo = pm.getPackageInfo(context.packageName, 0)
            versionCode = if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
        } catch (e: Exception) {
        }
        return versionCode
    }

    /**
     * 发起连麦停止接口错误上报
     */
    fun reportRequestLianMaiStop(result: BaseResult?) {
        val param = EventParam()
        param.event = lianmai
        param.event_type = requestLianMai_stop
        // A null result becomes an empty content string here.
        param.content = result?.toString() ?: ""
        i(param)
    }

    /**
     * 发起连麦取消接口失败上报
     */
    fun reportRequestLianMaiCancel(result: BaseResult?) {
        val param = EventParam()
        param.event = lianmai
        param.event_type = requestLianMai_cancel
        // Unlike the stop report, a null result is turned into the text "null" by Kotlin's
        // nullable toString.
        param.content = result.toString()
        i(param)
    }

    /**
     * Tinker上报
     */
    fun tinekrReport(data: String, eventType: String) {
        val param = EventParam()
        param.event = tinker
        param.event_type = eventType
        param.content = data
        i(param)
    }

    /**
     * 追踪发礼物  content不要传false true
     */
    fun reportTraceSendGift(
        eventType: String,
        content: String,
        gift_id: Long,
        gift_name: String,
        gift_count: Long,
        vararg gift_star_ids: Long
    ) {
        val param = EventParam()
        param.event = trace_send_gift
        param.event_type = eventType
        param.content = content
        // The vararg ids are boxed into an array; calling with no ids stores an empty array.
        param.gift_star_ids = gift_star_ids.toTypedArray()
        param.gift_id = gift_id
        param.gift_name = gift_name
        param.gift_count = gift_count
        // Goes through the singleton, which is the same object as this once constructed.
        instance.i(param)
    }

    /**
     * 追踪礼物播放
     */
    fun reportTraceGiftPlay(
        eventType: String,
        content: String,
        gift: GiftListResult.Gift?,
        gift_url: String,
        gift_url_type: String
    ) {
        val param = EventParam()
        param.event = trace_gift_play
        param.event_type = eventType
        param.content = content
        // With a null gift the id and name stay at EventParam's defaults while the URL fields are
        // still set.
        if (gift != null) {
            param.gift_id = gift.id
            param.gift_name = gift.name
        }
        param.gift_url = gift_url
        param.gift_url_type = gift_url_type
        instance.i(param)
    }

    /**
     * 单发，连麦发起流质量上报
     */
    fun reportPushZegoStream(zegoPublishStreamQuality: ZegoPublishStreamQuality, push_rtmp_url: String, doublePk: Int) {
        val param = EventParam()
        param.event = "pushZegoStream"
        // Event type is the room-type label from translateRoomType, e.g. "stageRoomType" for
        // MULTIPLE_ROOM_TYPE.
        param.event_type = translateRoomType()
        param.fps = zegoPublishStreamQuality.vnetFps
        param.kbps = zegoPublishStreamQuality.vkbps
        param.afps = zegoPublishStreamQuality.anetFps
        param.akbps = zegoPublishStreamQuality.akbps
        param.quality = zegoPublishStreamQuality.quality
        param.cpuAppUsage = zegoPublishStreamQuality.cpuAppUsage
        param.memoryAppUsed = zegoPublishStreamQuality.memoryAppUsed
        param.push_anchor_id = UserUtils.userId.toString()
        param.push_rtmp_url = push_rtmp_url
        // The caller supplies doublePk here, while the pull and first-frame reports derive it from
        // LiveCommonData.
        param.doublePk = doublePk
        i(param)
        // Flushing right after queueing sends the publish quality sample without waiting for the
        // interval; the pull report does not flush.
        flush()
    }

    /**
     * 单拉，连麦拉流流质量上报
     */
    fun reportPullZegoStream(
        zegoPublishStreamQuality: ZegoPlayStreamQuality,
        pull_rtmp_url: String,
        star_id: String
    ) {
        val param = EventParam()
        param.event = "pullZegoStream"
        param.event_type = translateRoomType()
        param.fps = zegoPublishStreamQuality.vnetFps
        param.kbps = zegoPublishStreamQuality.vkbps
        param.afps = zegoPublishStreamQuality.anetFps
        param.akbps = zegoPublishStreamQuality.akbps
        param.quality = zegoPublishStreamQuality.quality
        param.cpuAppUsage = zegoPublishStreamQuality.cpuAppUsage
        param.memoryAppUsed = zegoPublishStreamQuality.memoryAppUsed
        param.pull_anchor_id = star_id
        param.pull_rtmp_url = pull_rtmp_url
        // 1 while LiveCommonData reports the lianmai state, otherwise 0.
        param.doublePk = if (LiveCommonData.isLianmaiState()) 1 else 0
        i(param)
    }

    /**
     * 首帧耗时
     */
    fun reportFirstFrameCostTime(pull_rtmp_url: String, frameTimeInterval: Long) {
        val param = EventParam()
        param.event = "firstFrameCostTime"
        param.event_type = translateRoomType()
        param.frameTimeInterval = frameTimeInterval
        // The anchor id comes from the current room data rather than from a parameter.
        param.pull_anchor_id = LiveCommonData.getStarId().toString()
        param.pull_rtmp_url = pull_rtmp_url
        param.doublePk = if (LiveCommonData.isLianmaiState()) 1 else 0
        i(param)
        flush()
    }

    /**
     * Unknown extension types fall back to "singleRoomType", the same label as NORMAL_TYPE.
     */
    private fun translateRoomType(): String {
        return when (LiveCommonData.getExtensionType()) {
            LiveCommonData.NORMAL_TYPE -> "singleRoomType"
            LiveCommonData.MULTIPLE_ROOM_TYPE -> "stageRoomType"
            LiveCommonData.MULTIPLE_PK_ROOM_TYPE -> "multiPkRoomType"
            LiveCommonData.STAR_ROOM_TYPE -> "anchorRoomType"
            else -> "singleRoomType"
        }
    }

    /**
     * 上报事件
     */
    fun reportEvent(event: String, eventType: String, content: String? = "") {
        val param = EventParam()
        param.event = event
        param.event_type = eventType
        // A null content argument is stored as an empty string.
        param.content = content ?: ""
        i(param)
    }

    /**
     * 耗时事件
     */
    fun reportStarTimeEvent(event: String, eventType: String, startTime: Long) {
        val param = EventParam()
        param.event = event
        param.event_type = eventType
        // Only cached here; level and preset fields are added later when flushCacheQueue passes it
        // to i.
        param.startTime = startTime
        // 加入待上报队列
        mCacheQeueu.add(param)
    }

    fun flushCacheQueue(){
        // Each cached event goes through i, so it gets level info, is stamped now, and is dropped
        // if reporting is off; the list is cleared only after all have been passed on.
        mCacheQeueu.forEach {
            i(it)
        }
        mCacheQeueu.clear()
    }
}
