/*
 * Wraps the RongCloud IM SDK in one shared object. init prepares the SDK, its templates, custom
 * message types, a connection status listener and a main-looper Handler. connect then drops any
 * previous session, installs the interceptor, send, receive and expansion listeners, and connects
 * with a token. The connected flag is written by the status listener, logout and disconnect, and
 * read by checkReConnect and checkConnStatus, which ask the command center for a new token when it
 * is false. Incoming messages pass through onReceiveMessageWrapperListener, which handles
 * deletion, freeze, empty-text, system and party messages itself; only the remaining messages are
 * reported and fanned out to the receivers list.
 */
package com.welnotix.android.framework.support.im

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.ChatDayCountResult
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.ImExtraData
import com.welnotix.android.cloudapi.data.OrderBean
import com.welnotix.android.cloudapi.data.PushMessage
import com.welnotix.android.cloudapi.data.UserImStatus
import com.welnotix.android.cloudapi.result.ImConversionIdConfig
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.utils.RcMessageUtil
import com.welnotix.android.modules.CommandID
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.abatis.OnAppDataProvider
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.JUMP_FROM_ORDER_CREATED
import com.welnotix.android.utils.KefuUtil
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.ext.log
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.im_empty_text_error
import com.welnotix.android.utils.report.im_reconnect
import com.welnotix.android.utils.report.im_rongyun
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.retrofit.apiservice.FlintService
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.framework.support.im.message.GameActionMessage
import com.welnotix.android.framework.support.im.message.GameLimitMessage
import com.welnotix.android.framework.support.im.message.GameNormalMessage
import com.welnotix.android.framework.support.im.message.GameStaticMessage
import com.welnotix.android.framework.support.im.message.GiftMessage
import com.welnotix.rongcloud.message.MemeActionMessage
import com.welnotix.rongcloud.message.MemeDelMessage
import com.welnotix.rongcloud.message.MemeStarHelpMessage
import com.welnotix.rongcloud.message.MemeStarPrivateChatMessage
import com.welnotix.rongcloud.message.MemeStarReportMessage
import com.welnotix.rongcloud.message.MemeStaticMessage
import com.welnotix.rongcloud.message.MemeTaskMessage
import com.welnotix.rongcloud.message.MemeToastMessage
import com.welnotix.rongcloud.message.PartyMessage
import com.welnotix.rongcloud.message.SharePartyMessage
import com.welnotix.rongcloud.message.StarRecommendMessage
import com.welnotix.rongcloud.message.SystemMessage
import com.welnotix.rongcloud.message.UserFreezeMessage
import com.welnotix.rongcloud.message.VipActMessage
import com.welnotix.rongcloud.message.VipRewardMessage
import com.networkbench.agent.impl.base.runOnMainThread

import io.rong.imkit.RongIM
import io.rong.imkit.model.UIConversation
import io.rong.imkit.userInfoCache.RongUserInfoManager
import io.rong.imkit.widget.provider.IContainerItemProvider
import io.rong.imlib.RongCommonDefine
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UnknownMessage
import io.rong.imlib.model.UserInfo
import io.rong.message.CommandMessage
import io.rong.message.TextMessage
import io.rong.push.RongPushClient

import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONObject

object ImHelper {

    /**
     * Set to true by the status listener for both CONNECTING and CONNECTED, set to false for every
     * other status, and reset by logout and disconnect.
     */
    var connected: Boolean = false    //融云连接状态

    var isChatLimit: Boolean = false

    var onLineIdMap: Map<String, UserImStatus>? = null

    internal const val TAG = "RongIM"
    /**
     * Starts at 1, and connect increments it before every RongIM.connect call, so after the first
     * connect it reads 2.
     */
    var connectCount = 1    //记录连接token次数
    /**
     * Maps message ids to pending received statuses until setAllUnreadStatusRead writes them back.
     * LinkedHashMap keeps insertion order, so the write-back follows the order of
     * putUnreadStatusMessage calls, and putting a duplicate id replaces the earlier status.
     */
    var imReadStatusMap: MutableMap<Int, Message.ReceivedStatus> = LinkedHashMap()

    /**
     * Backing cache for getImConversionIdConfig. Once parsing succeeds it is never re-read from
     * FlintCache.
     */
    var config: ImConversionIdConfig? = null
    /**
     * The lazy getter copies getImConversionIdConfig into the field on first access. If parsing
     * failed, the field stays null and the parse is retried on the next access.
     */
    var imConversionIds: ImConversionIdConfig? = null
        get() {
            if (field == null) {
                field = getImConversionIdConfig()
            }
            return field
        }

    /**
     * Tag for the batch user-info and online-status requests, so cancleBranchUserInfo can cancel
     * them together. It also serves as a log tag.
     */
    var BRANCH_TAG = "BRANCH_TAG"

    /**
     * Created in init on the main looper. Before init it is null, and the null-safe call in
     * connect then skips the clearing.
     */
    internal var mHandler: Handler? = null

    /**
     * Steps run in this order: stop push, initialise the SDK (falling back to the application
     * context when context is null), attach the status listener, register templates and message
     * types, then create the handler. Returns this so calls can be chained.
     */
    fun init(
        context: Context?,
        appKey: String,
        providers: List<IContainerItemProvider.ConversationProvider<UIConversation?>>? = null,
        conversationProviders: List<IContainerItemProvider.MessageProvider<out MessageContent>>? = null
    ): ImHelper {
        LogUtils.d(TAG, "appkey = $appKey")
        closeRongPush()
        RongIM.init(context ?: BaseApplication.mContext, appKey, true)

        addConnectionStatusListener()

        // providers are registered as conversation templates and conversationProviders as message
        // templates. A null list skips its loop.
        if (providers != null) {
            for (provider in providers) {
                RongIM.getInstance().registerConversationTemplate(provider)
            }
        }
        if (conversationProviders != null) {
            for (provider in conversationProviders) {
                RongIM.registerMessageTemplate(provider)
            }
        }

        // Each custom content class must be registered so the SDK can decode it. Content the SDK
        // cannot decode arrives as UnknownMessage, which the receive listener only logs.
        RongIM.registerMessageType(GiftMessage::class.java) //礼物消息
        RongIM.registerMessageType(MemeDelMessage::class.java) //删除消息
        RongIM.registerMessageType(SystemMessage::class.java) //系统消息
        RongIM.registerMessageType(MemeActionMessage::class.java) //活动消息
        RongIM.registerMessageType(MemeStaticMessage::class.java) //静态消息
        RongIM.registerMessageType(MemeTaskMessage::class.java) //任务消息
        RongIM.registerMessageType(MemeStarHelpMessage::class.java) //助手消息
        RongIM.registerMessageType(GameActionMessage::class.java)//游戏活动消息
        RongIM.registerMessageType(GameNormalMessage::class.java)//游戏普通消息
        RongIM.registerMessageType(GameLimitMessage::class.java)//游戏限制消息
        RongIM.registerMessageType(GameStaticMessage::class.java)//游戏静态消息
        RongIM.registerMessageType(VipRewardMessage::class.java)//贵族奖励消息
        RongIM.registerMessageType(VipActMessage::class.java)//贵族活动消息
        RongIM.registerMessageType(MemeStarReportMessage::class.java)//密友团消息
        RongIM.registerMessageType(StarRecommendMessage::class.java)//饭团推荐即将开播消息
        RongIM.registerMessageType(PartyMessage::class.java)//pp消息
        RongIM.registerMessageType(SharePartyMessage::class.java)//pp分享消息
        RongIM.registerMessageType(MemeStarPrivateChatMessage::class.java)//密聊消息
        RongIM.registerMessageType(MemeToastMessage::class.java) //Toast/弹窗消息
        RongIM.registerMessageType(UserFreezeMessage::class.java)//冻结解冻消息

        mHandler = Handler(Looper.getMainLooper())

        return this
    }

    /**
     * Pending handler work is dropped first. logout then clears the connected flag, the old
     * session and the RcMessageUtil listener before the new connect begins. The receive, send and
     * expansion listeners are reinstalled on every call, each replacing the previous instance.
     */
    fun connect(token: String) {
        mHandler?.removeCallbacksAndMessages(null)
        logout()
        onInterceptMessage() //添加消息拦截器
        // Counted before the attempt, so failed connects are counted too.
        connectCount++
        RongIM.connect(token, ImConnectCallback(token))  //连接融云
        onReceiveMessage()
        onSendMessage()
        setMessageExpansionListener()

    }

    /**
     * Each call installs a new ImMessageExpansionListener, replacing the previous one.
     */
    fun setMessageExpansionListener() {
        RongIMClient.getInstance().setMessageExpansionListener(ImMessageExpansionListener())
    }

    /**
    关闭融云推送
     */
    fun closeRongPush() {

        // The flag defaults to false, so push and the push heartbeat are shut down unless the
        // cache explicitly holds true.
        val rongPushOpen = FlintCache.get("rong_push_open", false)
        if (!rongPushOpen) {
            LogUtils.i(TAG, "RongPushOpen：false  关闭融云推送")
            val mContext = BaseApplication.mContext

            RongPushClient.cancelPushHeartBeat(mContext)
            RongPushClient.stopService(mContext)
            RongPushClient.stopRongPush(mContext)
            //取消保持心跳
            try {

                // Any exception from stopping the SDK heartbeat is logged and swallowed, so init
                // continues past this point.
                RongIMClient.getInstance().cancelSDKHeartBeat()
            } catch (e: Exception) {
                e.log()
            }
        }
    }

    /**
     * Mutates the object passed in rather than a copy, overwriting any existing packageName and
     * channel. A null argument gets a fresh ImExtraData. Returns the JSON form.
     */
    fun reportImSendExtra(imSendExtra: ImExtraData?): String {
        val temp = imSendExtra ?: ImExtraData()
        temp.packageName = EnvironmentUtils.getPackageName()
        temp.channel = EnvironmentUtils.getBusinessChannel()
        return JSONUtils.toJsonString(temp)
    }

    /**
     * 发送的消息进行回调
     */
    private fun onSendMessage() {
        RongIM.getInstance().setSendMessageListener(ImSendMessageListener());
    }

    /**
     * Returns true when senderId equals the targetId of any list_filter_ids entry. The return
     * inside the inline forEach exits the whole function. A null config or list gives false.
     */
    fun filterSenderMessage(senderId: String): Boolean {
        val listFilterIds = imConversionIds?.list_filter_ids
        listFilterIds?.forEach { info ->
            if (info?.targetId == senderId) {
                return true
            }
        }
        return false
    }


    /**
     * 消息拦截
     */
    private fun onInterceptMessage() {
        RongIM.getInstance().setMessageInterceptor(ImMessageInterceptor())
    }


    /**
     * 重连机制
     */
    fun checkReConnect() {
        // Unlike checkConnStatus this has no throttle: every call while disconnected reports an
        // event and issues REQUEST_IM_TOKEN. The toast appears only in test mode.
        if (!connected) {
            if (EnvironmentUtils.Config.isTestMode()) {
                PromptUtils.showToast("连接失败，尝试重连...")
            }
            MemeReporter.instance.reportEvent(
                im_rongyun,
                im_reconnect,
                "重连..."
            )
            CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_IM_TOKEN))
        }

    }

    fun getTotalUnReadCount() {
        RongIM.getInstance().getTotalUnreadCount(TotalUnReadCountCallback())
    }

    /**
     * 预加载右侧管家的头像
     */
    fun cacheUserSystem() {
        // For each housemaid id, getRongUserInfo reads from the SDK cache and makes a network
        // request only on a cache miss. No listener is passed, so nothing is notified.
        val ids = getImConversionIdConfig()?.meme_housemaid_ids
        ids?.forEach { info ->
            getRongUserInfo(info.targetId, null)
        }
    }

    /**
     * 依据userId判断是否为系统消息
     *
     * @param targetId
     * @return
     */
    fun filterByNormalUser(targetId: String): Boolean {
        // The star_notifi_id comparison sits inside the loop, so it can only match when
        // meme_housemaid_ids has at least one entry. Returns false when the config or list is
        // null.
        var result = false
        val conversionIdConfig = getImConversionIdConfig()
        val ids = conversionIdConfig?.meme_housemaid_ids
        ids?.forEach { info ->
            if (
                info?.targetId == targetId
                || targetId == conversionIdConfig?.star_notifi_id
            ) {
                result = true
            }
        }
        return result
    }

    /**
     * 获取融云的配置信息
     */
    fun getImConversionIdConfig(): ImConversionIdConfig? {
        // Parsed only while config is null. If parsing throws, the stack trace is printed, config
        // stays null, and the next call tries again.
        if (config == null) {
            try {
                config = JSONUtils.fromJsonString(
                    FlintCache.get("im_conversion_id_list", ""),
                    ImConversionIdConfig::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return config
    }

    /**
     * 设置用户信息
     */
    fun setImUserInfo() {
        // The true argument asks the SDK to cache the user info the provider returns.
        RongIM.setUserInfoProvider(ImUserInfoProvider(), true)
    }

    /**
     * 刷新融云的用户信息缓存
     */
    internal fun refreshUserInfo(
        userid: String,
        userName: String,
        picUrl: String?,
        extra: ZoneUserInfoResult
    ) {
        // buildUserInfo already pushes the info into the SDK cache, so both methods leave the
        // cache updated.
        val info = buildUserInfo(userid, userName, picUrl, extra)
        RongIM.getInstance().refreshUserInfoCache(info)
    }


    /**
     * A null or empty picUrl is turned into an empty string before Uri.parse. The whole
     * ZoneUserInfoResult is stored as JSON in extra. The cache is refreshed here as a side effect
     * as well as the info being returned.
     */
    fun buildUserInfo(
        userid: String,
        userName: String,
        picUrl: String?,
        extra: ZoneUserInfoResult
    ): UserInfo {
        val info =
            UserInfo(userid, userName, Uri.parse(if (picUrl.isNullOrEmpty()) "" else picUrl))
        info.extra = JSONUtils.toJsonString(extra)
        RongIM.getInstance().refreshUserInfoCache(info)
        return info
    }

    /**
     * 刷新会话列表的在线状态
     */
    fun refreshConversionOnLineStatus(
        conversions: MutableList<out UIConversation>?,
        callback: RequestCallback<DataResult<MutableList<UserImStatus>?>?>? = null
    ) {
        // Target ids are joined with commas: conversations with targets 12 and 34 give "12,34". A
        // null or empty list gives an empty string and no request is sent. The BRANCH_TAG tag lets
        // cancleBranchUserInfo cancel it.
        val ids = conversions?.joinToString(",") {
            it.conversationTargetId.toString()
        } ?: ""
        if (ids.isEmpty()) return
        RetrofitManager.cryoliteV1Service()
            .userStatus(ids)
            .setTag(BRANCH_TAG)
            .enqueue(RefreshConversionOnLineStatusCallback(callback))
    }

    /** The private-chat limit levels the user's recharge unlocks, for the pay-to-chat sheet. */
    fun requestChatDayCount(callback: RequestCallback<ChatDayCountResult>) {
        // Calls the V5 host and hands the caller's callback straight to enqueue, with no wrapping.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
            .getChatDayCount()
            .enqueue(callback)
    }

    /**
     * 刷新用户空间信息
     */
    fun refreshZoneUserInfo(
        userId: Long,
        callback: RequestCallback<ZoneUserInfoResult>? = null
    ) {
        // Only negative ids are rejected, so 0 (the value getUserId returns on parse failure)
        // still sends a request.
        if (userId < 0) return
        LogUtils.i(TAG, "refreshZoneUserInfo:userId=$userId")
        RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiHostService::class.java)
            .zoneUserInfo(userId)
            .enqueue(ZoneUserInfoCallback(callback))
    }

    /**
     * 取消批量刷新用户信息
     */
    fun cancleBranchUserInfo() {
        // Cancels every request tagged BRANCH_TAG, which includes both the batch user-info list
        // and the online-status query.
        RetrofitManager.cancelWithTag(BRANCH_TAG)
        LogUtils.i(TAG, "取消批量刷新用户信息请求")
    }

    /**
     * 获取会话列表中的用户信息
     */
    fun getBranchUserInfo(userId: String, onSuccess: () -> Unit = BranchUserInfoEmptyAction) {
        // Failures are routed to BranchUserInfoFailureLogger. On success,
        // BranchUserInfoRefreshCallback receives onSuccess, which defaults to
        // BranchUserInfoEmptyAction.
        if (userId.isEmpty()) {
            LogUtils.i(BRANCH_TAG, "打开IM界面，会话列表为空")
            return
        }
        LogUtils.i(BRANCH_TAG, "打开IM界面，开始刷新用户信息")
        RetrofitManager.cryoliteV1Service()
            .getUserInfoList(userId)
            .setTag(BRANCH_TAG)
            .enqueue(BranchUserInfoRefreshCallback(onSuccess), BranchUserInfoFailureLogger)
    }

    fun getRongUserInfo(userId: String, listener: UserInfoAttachListener? = null) {
        // On a cache hit the listener is called synchronously before this method returns. On a
        // miss the zone info is fetched. toLong throws NumberFormatException for a non-numeric
        // userId.
        val userInfo = RongUserInfoManager.getInstance().getUserInfo(userId)
        if (userInfo != null) {
            listener?.getUserInfoSuccess(userInfo)
        } else {
            RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiHostService::class.java)
                .zoneUserInfo(userId.toLong())
                .enqueue(RongUserInfoCallback(listener))
        }
    }

    /**
     * 设置连接状态监听器
     */
    fun addConnectionStatusListener() {
        // Statuses are compared by their value. CONNECTING already counts as connected, so the
        // reconnect checks stay quiet during a connect attempt. Being kicked by another client
        // also triggers a device-info request handled by KickLoginDeviceHandler, with
        // KickLoginFallbackHandler on failure.
        RongIMClient.setConnectionStatusListener { status ->
            if (status.value == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING.value) {
                connected = true
            } else if (status.value == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.value) {
                connected = true
            } else if (status.value == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.value) {
                connected = false

                LogUtils.i(TAG, "其他设备登录，被踢下线")
                RetrofitManager.getApiService(APIConfig.getAPIHost_UserCenter(), ApiV1SerVice::class.java)
                    .getAuthDeviceInfo(UserUtils.userId)
                    .enqueue(KickLoginDeviceHandler, KickLoginFallbackHandler)

            } else {
                connected = false
            }

            LogUtils.d(TAG, "status = " + status.message + "   connected：" + connected)
        }

    }

    /**
     * Filters run in a fixed order, and any early return skips receipt reporting and the
     * receivers. Deletion, empty-text and party messages return false. Freeze and the fixed-sender
     * system push return true. Everything else, including star-help and toast messages, falls
     * through to the reporting and dispatch steps.
     */
    var onReceiveMessageWrapperListener: RongIMClient.OnReceiveMessageWrapperListener =
        object : RongIMClient.OnReceiveMessageWrapperListener() {
            override fun onReceived(
                message: Message,
                left: Int,
                hasPackage: Boolean,
                offline: Boolean
            ): Boolean {
                LogUtils.d(TAG, "onReceived $message")
                // checkDelMsg has already cleared that conversation's history at this point.
                if (checkDelMsg(message)) {
                    return false
                }
                if (checkFreezeMsg(message)) {
                    return true
                }
                //无文本，消息不显示
                var content = message.content

                if (content is TextMessage) {
                    // An empty text is reported as an im_empty_text_error event carrying the raw
                    // message and sender id, and is not dispatched.
                    if (content.content.isNullOrEmpty()) {
                        val param = EventParam().apply {
                            event = im_rongyun
                            event_type = im_empty_text_error
                            this.content = message.toString()
                            push_anchor_id = message.senderUserId
                        }
                        MemeReporter.instance.e(param)
                        return false
                    }
                }
                //拦截id为2339发来的系统消息
                if (content is SystemMessage && message.senderUserId == "2339") {
                    LogUtils.d(TAG, "拦截系统消息 $message")
                    val pushMessage = JSONUtils.fromJsonString(
                        content.extra,
                        PushMessage::class.java
                    )
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_LIVE_ON_PUSH, pushMessage)
                    return true
                }

                // A party_invite extra is copied into an OrderBean with the message's target and
                // send time and handed to partyService if one exists. No return follows, so the
                // message still goes on to reporting and the receivers.
                if (content is MemeStarHelpMessage) {
                    val extra = ImHelper.hasExtraMessage(content)
                    if (!extra.isNullOrEmpty()) {
                        val data = JSONUtils.fromJsonString(
                            extra,
                            ImExtraData::class.java
                        )
                        data?.apply {
                            if (data.type == "party_invite") {
                                val bean = OrderBean()
                                bean.code = data.code
                                bean.boss_id = data.inviteId
                                bean.boss_name = data.inviteName
                                bean.boss_pic = data.invitePic
                                bean.targetId = message.targetId
                                bean.timestamp = message.sentTime
                                LogUtils.d(
                                    "PartyHelper",
                                    "boss收到邀请 code:${data.code}"
                                )
                                RouterServiceManager.partyService?.apply {
                                    receieveInvite(bean)
                                }
                            }
                        }
                    }
                }
                // Every PartyMessage ends here with false. knock-invite results are broadcast,
                // party_order fields are copied one by one into an OrderBean for partyService, and
                // any other type is only logged.
                if (content is PartyMessage) {

                    val it = content

                    if (it.type == "party_knock_invite") {
                        val data = JSONUtils.fromJsonString(
                            it.extra,
                            ImExtraData::class.java
                        )
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(
                                IssueKey.ISSUE_KNOCK_PARTY_RESULT,
                                data
                            )
                        LogUtils.d(
                            "PartyHelper",
                            "派对敲门结果 :${data.result}"
                        )
                    } else if (it.type == "party_order") {
                        LogUtils.d(
                            "PartyHelper",
                            "pp接单 code:${it.code}"
                        )
                        val bean = OrderBean()
                        bean.type = it.type
                        bean.extra = it.extra
                        bean.show_type = it.show_type
                        bean.skill_type = it.skill_type
                        bean.skill_type_name = it.skill_type_name
                        bean.boss_id = it.boss_id
                        bean.boss_name = it.boss_name
                        bean.boss_pic = it.boss_pic
                        bean.room_id = it.room_id
                        bean.price = it.price
                        bean.code = it.code
                        bean.timestamp = it.timestamp
                        bean.discountType = it.discount_type
                        bean.chargeMode = it.charge_mode
                        bean.alias = it.alias
                        RouterServiceManager.partyService?.notityOrder(
                            bean,
                            JUMP_FROM_ORDER_CREATED
                        )
                    } else {
                        LogUtils.e(
                            TAG,
                            "未知type:${it.type ?: ""}"
                        )
                    }
                    return false
                }

                // Only logged; the undecoded message still continues to reporting and the
                // receivers.
                if (content is UnknownMessage) {
                    LogUtils.e(TAG, "未知消息 ,融云消息解析失败")
                }

                //        过滤用户发来的弹框消息
                paserMemeToastMessage(content)

                // The receipt report uses autoMessageId from the extra JSON when it is present and
                // non-empty. Otherwise it falls back to message.uId, which is also used when there
                // is no extra or it does not parse.
                val extra = ImHelper.hasExtraMessage(content)
                if (!extra.isNullOrEmpty()) {
                    val data = JSONUtils.fromJsonString(
                        extra,
                        ImExtraData::class.java
                    )
                    if (data != null) {
                        if (!data.autoMessageId.isNullOrEmpty()) {
                            SensorsUtils.reportRongMessageReceive(
                                data.autoMessageId,
                                message.sentTime,
                                message.receivedTime,
                                message.senderUserId
                            )
                        } else {
                            SensorsUtils.reportRongMessageReceive(
                                message.uId,
                                message.sentTime,
                                message.receivedTime,
                                message.senderUserId
                            )
                        }
                    } else {
                        SensorsUtils.reportRongMessageReceive(
                            message.uId,
                            message.sentTime,
                            message.receivedTime,
                            message.senderUserId
                        )
                    }

                } else {
                    //神策：这里进行消息接收的上报
                    SensorsUtils.reportRongMessageReceive(
                        message.uId,
                        message.sentTime,
                        message.receivedTime,
                        message.senderUserId
                    )
                }

                // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed
                // during dispatch do not disturb the loop. The listeners' return values are
                // ignored.
                for (listener in receivers) {
                    listener?.apply {
                        onReceived(message, left, hasPackage, offline)
                    }
                }
                return false
            }
        }

    /**
     * Non-empty text becomes a toast. A non-empty extra is parsed with JSONObject, which throws on
     * malformed JSON. title falls back to 官方警告 when the key is absent. The dialog is built inside
     * a post to a new main-looper Handler and is skipped if there is no current activity.
     */
    private fun paserMemeToastMessage(content: MessageContent?) {
        if (content is MemeToastMessage) {
            if (!content.text.isNullOrEmpty()) {
                PromptUtils.showToast(content.text)
            }
            if (!content.extra.isNullOrEmpty()) {
                val extra = JSONObject(content.extra)
                val msgTip = extra.optString("text")
                val title = extra.optString("title", "官方警告")
                Handler(Looper.getMainLooper()).post {
                    val activity = ActivityManager.instance().currentActivity ?: return@post
                    val dialog = UiAlertDialog(activity)
                        .setTitleText(title)
                        .setMessage(msgTip)
                        .setPositiveButtonText("确定", null)
                        .hideNegativeButton()
                    dialog.show()
                }
            }
        }
    }

    fun onReceiveMessage() {
        // Always registers the same listener object, so repeated calls from connect and
        // addOnReceiveMessageListener just re-install it.
        RongIM.setOnReceiveMessageListener(onReceiveMessageWrapperListener)
    }

    /**
     * 登出
     */
    fun logout() {
        // Also removes the RcMessageUtil receive listener, which disconnect does not touch.
        connected = false
        RongIMClient.getInstance().logout()
        RcMessageUtil.removeOnReceiveMessageListener()
    }

    /**
     * 断开连接
     */
    fun disconnect() {
        // Closes the connection and clears the flag but, unlike logout, keeps the RcMessageUtil
        // listener. connect calls logout rather than this.
        connected = false
        RongIMClient.getInstance().disconnect()
    }

    /**
     * 检查连接状态
     */
    fun checkConnStatus(checkRightNow: Boolean = false) {
        // Throttled to at most once per MAX_TIME unless checkRightNow is set. With checkTime at
        // 1,000,000, a call at 1,100,000 is skipped (difference 100,000 below 180,000) and a call
        // at 1,180,000 runs. checkTime advances even when already connected.
        val curTimeMillis = System.currentTimeMillis()
        if (curTimeMillis - checkTime >= MAX_TIME || checkRightNow) {
            checkTime = curTimeMillis
            LogUtils.d(TAG, "检查当前连接 status = $connected")
            if (!connected) {
                CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_IM_TOKEN))
            }
        }
    }

    /**
     * Initialised when the object is first loaded, so non-forced checks during the first three
     * minutes do nothing.
     */
    var checkTime = System.currentTimeMillis()

    /**
     * 踢下线弹窗显示
     *
     * @param timeStamp
     * @param deviceName
     */
    internal fun showKickLoginDialog(timeStamp: Long, deviceName: String) {
        // Does nothing while either dialog flag is set or there is no current activity. The show
        // and dismiss listeners keep isImKickDialogShowing in step with the dialog. The dialog
        // cannot be cancelled. Its button finishes all activities, opens the login route and then
        // logs the user out.
        if (UserUtils.isTokenErrorDialogShowing || UserUtils.isImKickDialogShowing) {
            return //userTokenError弹窗优先级比较高，如果已存在，不再弹出
        }

        val currentActivity = ActivityManager.instance().currentActivity ?: return

        // The kick timestamp is shown as hours and minutes only.
        val reloginTime = TimeUtils.millisToTime(timeStamp, TimeUtils.DateFormat.HHMM)
        val dialog = UiAlertDialog(currentActivity)
        dialog.setOnShowListener {
            UserUtils.isImKickDialogShowing = true
        }
        dialog.setOnDismissListener {
            UserUtils.isImKickDialogShowing = false
        }
        dialog.setTitleText("下线通知")
            .setMessage("您的么么号于$reloginTime" + "在$deviceName" + "设备登录，当前设备已下线。" +
                    "如果这不是您本人操作，那么您的么么号密码可能已经泄露，请尽快重新登录并修改密码")
            .setSinglePositiveButtom()
            .setDialogCancelable(false)
            .setPositiveButtonText("重新登录") { _, _ ->
                ActivityManager.instance().finishActivities()
                ARouter.getInstance().build("/meme/EntryLoginActivity")
                    .navigation()
                UserUtils.logout()
            }
            .show()
    }

    /**
     * Page size passed to getHistoryMessages.
     */
    val count = 20

    /**
     * Listeners receive every message that passes the filters in onReceiveMessageWrapperListener.
     */
    var receivers = CopyOnWriteArrayList<OnImReceiveMessageListener>()

    /**
     * 180000 ms is the three-minute interval used by checkConnStatus.
     */
    val MAX_TIME = 180000L   //每3分钟检测一次

    /**
     * 消息已读
     */
    fun clearMessagesUnreadStatus(targetId: String) {
        // Only private conversations are cleared; the result goes to ClearUnreadStatusCallback.
        RongIMClient.getInstance().clearMessagesUnreadStatus(
            Conversation.ConversationType.PRIVATE,
            targetId,
            ClearUnreadStatusCallback()
        )
    }

    /**
     * 插入本地消息
     *
     * @param senderUserId
     * @param message
     */
    fun insertIncomingMessage(senderUserId: String, message: String) {
        // senderUserId is used as both the conversation target and the sender. The sent time is
        // the local clock at the moment of insertion.
        val textMessage = TextMessage.obtain(message)
        val sentTime = System.currentTimeMillis()
        RongIMClient.getInstance().insertIncomingMessage(
            Conversation.ConversationType.PRIVATE,
            senderUserId,
            senderUserId,
            Message.ReceivedStatus(1),
            textMessage,
            sentTime,
            InsertIncomingMessageCallback(senderUserId, message)
        )
    }

    /**
     * 删除对应的会话
     *
     * @param targetId
     */
    fun removeConversationByUi(targetId: String) {
        // Goes through the RongIM UI layer. The conversation removal and the message deletion are
        // issued back to back without waiting for each other.
        RongIM.getInstance().removeConversation(
            Conversation.ConversationType.PRIVATE,
            targetId,
            RemoveConversationCallback()
        )

        RongIM.getInstance().deleteMessages(
            Conversation.ConversationType.PRIVATE,
            targetId,
            ClearMessagesCallback()
        )
    }

    fun removeConversation(targetId: String) {

        // Same two steps as removeConversationByUi, but through RongIMClient directly.
        RongIMClient.getInstance().removeConversation(
            Conversation.ConversationType.PRIVATE,
            targetId,
            RemoveConversationCallback()
        )

        RongIMClient.getInstance().deleteMessages(
            Conversation.ConversationType.PRIVATE,
            targetId,
            ClearMessagesCallback()
        )
    }

    /**
     * 解析用户id，失败时返回0
     */
    fun getUserId(data: String): Long {
        // Any non-numeric input, for example "abc", yields 0 rather than throwing.
        return try {
            data.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    }

    /**
     * 获取助手历史消息
     *
     * @param callback
     * @param timeStamp
     * @param count
     */
    fun getStarHelpHistoryMessageList(
        callback: RongIMClient.ResultCallback<List<Message>>,
        timeStamp: Long,
        count: Int
    ) {
        // Only messages whose object name is "MN:StarHelper" are fetched, from the star_notifi_id
        // conversation, or from "0" when no config is loaded.
        val ids = arrayListOf<String>()
        ids.add("MN:StarHelper")
        RongIMClient.getInstance().getHistoryMessages(
            Conversation.ConversationType.PRIVATE,
            imConversionIds?.star_notifi_id ?: "0",
            ids,
            timeStamp,
            count,
            RongCommonDefine.GetMessageDirection.BEHIND,
            callback
        )
    }

    fun addOnReceiveMessageListener(listener: OnImReceiveMessageListener) {
        // Re-installs the global receive listener before adding. A listener already in the list is
        // ignored, so each one is called once per message.
        if (!receivers.contains(listener)) {
            onReceiveMessage()
            receivers.add(listener)

        }
    }

    fun removeOnReceiveMessageListener(listener: OnImReceiveMessageListener) {
        receivers.remove(listener)
    }

    fun sendTextMessage(targetId: String, msg: String) {
        val textMessage = TextMessage.obtain(msg)
        val message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, textMessage)

        //设置融云消息可扩展
        message.setCanIncludeExpansion(true)

        // Push content and push data are null. The result goes to SendTextMessageCallback with the
        // target and text.
        RongIMClient.getInstance()
            .sendMessage(message, null, null, SendTextMessageCallback(targetId, msg))

    }

    /**
     * 发送命令消息
     *
     * @param targetId
     * @param name
     * @param data
     * @param isSave
     */
    fun sendCmdMessage(targetId: String, name: String, data: String, isSave: Boolean = false) {
        // isSave selects MemeDelMessage, the type checkDelMsg reacts to on the receiving side;
        // otherwise a plain CommandMessage is sent. The cast gives both branches the common
        // MessageContent type.
        val content =
            if (isSave) MemeDelMessage.obtain(name, data) else CommandMessage.obtain(name, data) as MessageContent
        val message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, content)
        RongIMClient.getInstance()
            .sendMessage(message, null, null, SendCmdMessageCallback(targetId, content))
    }

    /**
     * 拉取历史记录
     *
     * @param targetId
     * @param oldestMessageId
     */
    fun getHistoryMessages(
        targetId: String,
        oldestMessageId: Int,
        dataProvider: OnAppDataProvider
    ) {
        // Pages backwards from oldestMessageId in batches of count (20), delivering the results
        // through HistoryMessagesCallback to dataProvider.
        RongIMClient.getInstance().getHistoryMessages(
            Conversation.ConversationType.PRIVATE,
            targetId,
            oldestMessageId,
            count,
            HistoryMessagesCallback(dataProvider)
        )
    }

    fun isConnected(): Boolean {
        return connected
    }

    /**
     * 获取会话列表
     *
     * @param dataProvider
     */
    fun getConversation(dataProvider: OnAppDataProvider) {
        RongIMClient.getInstance().getConversationList(ConversationListCallback(dataProvider))
    }

    /**
     * 拦截删除消息
     *
     * @param message
     * @return
     */
    fun checkDelMsg(message: Message): Boolean {
        // Acts only when the content is MemeDelMessage and the sender is the current user. The
        // private conversation's history is cleaned up to the message's sent time, and true makes
        // the receive listener return early.
        if (message.content is MemeDelMessage  //如果是删除数据消息
            && message.senderUserId == UserUtils.userId.toString()    //发送者为本人
        ) {
            //删除对应发送者的缓存数据，同时在OnReceiveMessageWrapperListener里拦截此消息
            RongIMClient.getInstance().cleanHistoryMessages(
                Conversation.ConversationType.PRIVATE,
                message.targetId,
                message.sentTime, true, null
            )
            return true
        }
        return false
    }

    /**
     * 检查冻结解冻消息
     *
     * @param message
     * @return
     */
    fun checkFreezeMsg(message: Message): Boolean {
        // Any UserFreezeMessage schedules FreezeMsgCheckAction on the main thread and returns
        // true, so the receive listener stops there.
        if (message.content is UserFreezeMessage) {
            runOnMainThread(FreezeMsgCheckAction)
            return true
        }
        return false
    }

    fun hasExtraMessage(content: MessageContent): String? {
        // Only these five content types expose an extra. Any other type, such as GiftMessage,
        // returns null and takes the plain uId reporting branch.
        if (content is TextMessage) {
            return content.extra
        } else if (content is MemeStaticMessage) {
            return content.extra
        } else if (content is MemeTaskMessage) {
            return content.extra
        } else if (content is MemeStarHelpMessage) {
            return content.extra
        } else if (content is MemeActionMessage) {
            return content.extra
        }
        return null
    }

    /**
     * 检查Flint中的日志上传配置
     */
    fun checkFlintUploadLog() {
        // Requests the log_upload key from the app_public config group. FlintUploadLogCallback
        // handles the result.
        val call = RetrofitManager.getApiService(APIConfig.getConfigAPIHost(), FlintService::class.java)
            .getConfigKeyData(
                "meme",
                "app_public",
                "log_upload"
            )
        call.enqueue(FlintUploadLogCallback())
    }

    /**
     * 获取客服未读消息数
     */
    internal fun getCustomerServiceUnreadCount(): Int {
        // Returns 0 when the custom-service entry is hidden or the unread state has no value yet.
        val shouldShow = PropertiesUtils.isConversationListCustomServiceVisible()
        return if (shouldShow) {
            KefuUtil.unreadMessageNotificationStateFlow.value?.totalUnreadMessageCount ?: 0
        } else {
            0
        }
    }

    fun setAllUnreadStatusRead() {
        // Each stored status is marked read and written back with no callback, after which the map
        // is emptied.
        for ((key, value) in imReadStatusMap.entries) {
            value.setRead()
            setMessageReceivedStatus(key, value, null)
        }
        clearImReadStatusMap()
    }

    fun setMessageReceivedStatus(
        messageId: Int,
        receivedStatus: Message.ReceivedStatus,
        callback: RongIMClient.ResultCallback<Boolean?>? = null
    ) {
        RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, callback)
    }

    fun putUnreadStatusMessage(messageId: Int, receivedStatus: Message.ReceivedStatus) {
        // Putting a message id that is already present replaces its stored status.
        imReadStatusMap[messageId] = receivedStatus
    }

    fun clearImReadStatusMap() {
        imReadStatusMap.clear()
    }

    /**
     * getRongUserInfo passes this to RongUserInfoCallback on a cache miss and calls
     * getUserInfoSuccess directly on a cache hit.
     */
    interface UserInfoAttachListener {

        fun getUserInfoSuccess(userInfo: UserInfo)

        fun getUserInfoFailed()

    }

}
