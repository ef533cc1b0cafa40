/*
 * Coordinates the audience side of a voice co-hosting (lianmai) session: it keeps a heartbeat
 * alive, publishes the user's microphone stream through ZegoLiveRoom, and plays the other
 * connected users' streams. Construction subscribes the instance to six DataChangeNotification
 * keys, so socket messages arrive in onDataChanged and are passed on to the three optional
 * listeners, then reported through MemeReporter. The heartbeat runs in a remote service reached
 * through RemoteBinderPool when that binder exists, and otherwise on a main-thread Handler loop in
 * this class. The top-level functions build the HTTP requests, most of them returning null when
 * there is no access token, and onDestory must be called to detach the observer and the Zego
 * callbacks.
 */
package com.welnotix.android.utils

import android.content.Context
import android.os.DeadObjectException
import android.os.Handler
import android.os.Looper

import com.welnotix.android.ILianmaiInterface
import com.welnotix.android.aidl.RemoteBinderPool
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.LianmaiV3UserInfo
import com.welnotix.android.cloudapi.result.MicRequestResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LIANMAIV3TAG
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.SOCKET_AGREE_V3
import com.welnotix.android.utils.report.SOCKET_BROKE_V3
import com.welnotix.android.utils.report.SOCKET_DISAGREE_V3
import com.welnotix.android.utils.report.SOCKET_END_V3
import com.welnotix.android.utils.report.SOCKET_INVITE_V3
import com.welnotix.android.utils.report.SOCKET_MIXFLOW_V3
import com.welnotix.android.utils.report.USER_LIANMAI_V3
import com.welnotix.android.utils.report.USER_PUSHSTREAM_V3
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback
import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality
import com.zego.zegoliveroom.entity.ZegoRoomInfo
import com.zego.zegoliveroom.entity.ZegoStreamInfo
import android.content.DialogInterface
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class LianMaiV3Manager(var context: Context) : OnDataChangeObserver {
    var roomActionListener: OnRoomActionListener? = null
    var userActionListener: OnUserActionListener? = null
    val TAG = "LianMaiV3Manager"
    private var mHandler: Handler? = null
    /**
     * Users whose streams diffStreamToPlaying last started; each diff first stops every entry
     * here, then replaces the list with the new connected_list.
     */
    private val playingList: MutableList<LianmaiV3UserInfo> = mutableListOf()
    /**
     * Last mic list, set by bindMicingResult directly or by a successful requestMicing_List;
     * diffStreamToPlaying reads its connected_list.
     */
    var mMicRequestResult: MicRequestResult? = null
    var staractionListener: OnStarActionListener? = null
    /**
     * Cached remote interface; reset to null on DeadObjectException so that the next
     * checkLianMaiBinder queries the pool again.
     */
    private var iLianmaiInterface: ILianmaiInterface? = null
    /**
     * Subscribing here means socket events reach onDataChanged from construction until onDestory
     * removes the observer.
     */
    init {
        initNotification()
        checkLianMaiBinder()
    }

    /**
     * Cancels only in-flight requests tagged with TAG, such as requestMicing_List, and stops both
     * heartbeats; the observer and Zego callbacks stay attached.
     */
    public fun cancel() {
        RetrofitManager.cancelWithTag(TAG)
        stopLianmaiHeatBeat()
    }
    /**
     * Full teardown: clears the tag, stops both heartbeats, stops receiving socket events, and
     * detaches the Zego callbacks installed by initZegoRoomCallBack so they no longer reference
     * this instance.
     */
    public fun onDestory() {
        RetrofitManager.unregister(TAG)
        stopLianmaiHeatBeat()
        DataChangeNotification.getInstance().removeObserver(this)
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoRoomCallback(null)
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoLivePublisherCallback(null)
    }

    /**
     * Queries the pool only while nothing is cached, so repeated calls are cheap; returns false
     * when the pool has no binder yet.
     */
    private fun checkLianMaiBinder(): Boolean {
        if(iLianmaiInterface == null) {
            val binder = RemoteBinderPool.getInstance(context)!!.queryBinder(4)
            if(binder != null) {
                iLianmaiInterface = ILianmaiInterface.Stub.asInterface(binder)
            }
        }
        return iLianmaiInterface != null
    }

    /**
     * Prefers the remote heartbeat, called on an IO thread because it is a binder call; if the
     * remote process has died, the cache is dropped and the local Handler loop takes over. Calling
     * startAudioHeatBeat from the IO thread works because the Handler is tied to the main looper.
     */
    public fun startLianmaiHeatBeat() {
        if(checkLianMaiBinder()) {
            Manager.instance().executeIO {
                try {
                    iLianmaiInterface?.startAudioHeatBeat(UserUtils.userId, LiveCommonData.getRoomId())
                } catch (e: DeadObjectException) {
                    e.printStackTrace()
                    iLianmaiInterface = null
                    startAudioHeatBeat(UserUtils.userId, LiveCommonData.getRoomId())
                }
            }
        } else {
            startAudioHeatBeat(UserUtils.userId, LiveCommonData.getRoomId())
        }
    }

    /**
     * Stops the remote heartbeat, when a binder is available, on an IO thread, swallowing any
     * exception, and always stops the local loop as well, whichever of the two was running.
     */
    public fun stopLianmaiHeatBeat() {
        if(checkLianMaiBinder()) {
            Manager.instance().executeIO {
                try {
                    iLianmaiInterface?.stopAudioHeatBeat()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        stopAudioHeatBeat()
    }

    /**
     * Local fallback heartbeat: clearing the handler first keeps at most one loop alive, so
     * calling this twice does not double the request rate. The first beat is posted immediately,
     * and each run reposts itself 5000 ms later until stopAudioHeatBeat clears the handler.
     */
    public fun startAudioHeatBeat(userid: Long, roomid: Long) {
        LogUtils.d(TAG, "startAudioHeatBeat ")
        if(mHandler == null) {
            mHandler = Handler(Looper.getMainLooper())
        }
        mHandler?.removeCallbacksAndMessages(null)
        // The NBSRunnableInspect pre/suf calls wrap each run for instrumentation; the reposting of
        // this same Runnable is what makes the loop continue.
        mHandler?.post(object : Runnable {
            @Transient
            var nbsHandler: NBSRunnableInspect? = NBSRunnableInspect()!!
            override fun run() {
                if(nbsHandler != null){
                    nbsHandler!!.preRunMethod()
                }
                lianmaiHeatBeat(userid, roomid)
                mHandler?.postDelayed(this, 5000)
                if(nbsHandler != null){
                    nbsHandler!!.sufRunMethod()
                }
            }
        })
    }

    /**
     * Sends one status request for the user and room with up to 3 retries; both outcomes are
     * ignored, so a failed beat does not stop the loop.
     */
    private fun lianmaiHeatBeat(userid: Long, roomid: Long) {
        val apiHost = APIConfig.getAPIHost_Cryolite_V1()
        val service = RetrofitManager.getApiService(apiHost, ApiHostService::class.java)
        val call = service.lianmaiStatus(userid, roomid)
        call.setClass(BaseResult::class.java)
                .retry(3)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {

                    }

                    override fun onRequestFailure(result: BaseResult?) {

                    }

                })
    }

    /**
     * Removes every pending message, which ends the loop started by startAudioHeatBeat; the
     * handler itself is kept for reuse.
     */
    public fun stopAudioHeatBeat() {
        LogUtils.d(TAG, "stopAudioHeatBeat ")
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Installs the room and publisher callbacks; only onPublishStateUpdate acts, and every other
     * callback is an empty override.
     */
    private fun initZegoRoomCallBack() {
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoRoomCallback(object : IZegoRoomCallback {
            override fun onKickOut(p0: Int, p1: String?, p2: String?) {

            }

            override fun onReconnect(p0: Int, p1: String?) {

            }

            override fun onNetworkQuality(p0: String?, p1: Int, p2: Int) {

            }

            override fun onFatalError(p0: Int) {

            }

            override fun onStreamUpdated(p0: Int, p1: Array<out ZegoStreamInfo>?, p2: String?) {

            }

            override fun onDisconnect(p0: Int, p1: String?) {

            }

            override fun onTokenWillExpired(p0: String?, p1: Int) {

            }

            override fun onStreamExtraInfoUpdated(p0: Array<out ZegoStreamInfo>?, p1: String?) {

            }

            override fun onTempBroken(p0: Int, p1: String?) {

            }

            override fun onRecvCustomCommand(p0: String?, p1: String?, p2: String?, p3: String?) {

            }

            override fun onRoomInfoUpdated(p0: ZegoRoomInfo?, p1: String?) {

            }

        })
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoLivePublisherCallback(object : IZegoLivePublisherCallback {
            override fun onJoinLiveRequest(seqId: Int, fromUserID: String?, fromUserName: String?, roomID: String?) {

            }

            override fun onCaptureAudioFirstFrame() {

            }

            override fun onPublishQualityUpdate(streamID: String?, quality: ZegoPublishStreamQuality?) {

            }

            override fun onCaptureVideoFirstFrame() {

            }

            override fun onCaptureVideoSizeChangedTo(width: Int, height: Int) {

            }

            // stateCode 0 is handled as a successful publish; any other code is reported as an
            // error and the user's mic slot is released on the server.
            override fun onPublishStateUpdate(stateCode: Int, streamID: String, streamInfo: HashMap<String, Any>?) {
                LogUtils.i(LIANMAIV3TAG, "onPublishStateUpdate：" + stateCode + "--------" + streamID)
                val eventParam = EventParam()
                eventParam.event = USER_LIANMAI_V3
                eventParam.event_type = USER_PUSHSTREAM_V3
                eventParam.content = "stateCode:" + stateCode + "  streamID:" + streamID + "   streamInfo：" + streamInfo
                if(stateCode == 0) {
                    PromptUtils.showToast("您已和主播连麦，若离开直播间将断开连接")
                    MemeReporter.instance.i(eventParam)
                } else {
                    MemeReporter.instance.e(eventParam)
                    PromptUtils.showToast("连接失败，等下再试吧")
                    // Releases the slot as a user (isStar false); the heartbeat stops only after
                    // the server confirms, and if there is no token the null request skips the
                    // whole chain.
                    lianmaiBrokeWheat(false, LiveCommonData.getRoomId(), UserUtils.userId)?.retry(3)?.enqueue(object: RequestCallback<BaseResult> {
                        override fun onRequestSuccess(result: BaseResult?) {
                            stopLianmaiHeatBeat()
                        }

                        override fun onRequestFailure(result: BaseResult?) {

                        }
                    })
                }
            }

        })
    }

    /**
     * Stops whatever this client is publishing; called before each new publish so a stale stream
     * does not remain.
     */
    public fun stopAudiouserPublishStream() {
        ZegoApiManager.getInstance().zegoLiveRoom.stopPublishing()
    }

    /**
     * Callbacks are installed before startPublishing so the first state update is delivered. The
     * stream ID is the user ID as a string, matching how diffStreamToPlaying plays other users by
     * user_id. The setup is audio-only: mic on, camera off, one audio channel, echo cancellation
     * on.
     */
    public fun startAudiouserPublishStream() {
        initZegoRoomCallBack()
        stopAudiouserPublishStream()
        ZegoApiManager.getInstance().zegoLiveRoom.enableTrafficControl(1, true)
        ZegoApiManager.getInstance().zegoLiveRoom.setAudioChannelCount(1)
        ZegoApiManager.getInstance().zegoLiveRoom.enableMic(true)
        ZegoApiManager.getInstance().zegoLiveRoom.enableCamera(false)
        ZegoApiManager.getInstance().zegoLiveRoom.setLatencyMode(2)
        ZegoApiManager.getInstance().zegoLiveRoom.enableAEC(true)
        ZegoApiManager.getInstance().zegoLiveRoom.startPublishing(UserUtils.userId.toString(), "", 2)
    }


    /**
     * Replaces the cached list without touching playback; diffStreamToPlaying must be called to
     * apply it.
     */
    public fun bindMicingResult(micBean: MicRequestResult) {
        mMicRequestResult = micBean
    }

    /**
     * Tagged with TAG so cancel() can abort it. A null successful result is not cached, but the
     * caller's callback still receives it.
     */
    public fun requestMicing_List(callback: RequestCallback<MicRequestResult>? = null) {
        requestAudioMicing().retry(3).setTag(TAG)
                .enqueue(object : RequestCallback<MicRequestResult> {
                    override fun onRequestSuccess(result: MicRequestResult?) {
                        result?.let { bindMicingResult(it) }
                        callback?.onRequestSuccess(result)
                    }

                    override fun onRequestFailure(result: MicRequestResult?) {
                        callback?.onRequestFailure(result)
                    }

                })
    }


    /**
     * A user on the mic rebuilds per-user playback locally; anyone else hands the mix info to
     * ISSUE_LIANMAI_MIXFlow_V3_USERPLAYING, a key this class does not subscribe to in
     * initNotification.
     */
    public fun startPlayAudioStream(mixInfo: Message.LianMaiMixFlowV3) {
        if (LiveCommonData.isUserAudioMic()) {
            diffStreamToPlaying()
        } else {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_MIXFlow_V3_USERPLAYING, mixInfo)
        }
    }


    /**
     * Restarts playback from scratch rather than diffing: every previous stream stops, then every
     * connected user except the local one starts. For example, with playingList [A, B],
     * connected_list [B, C] and the local user C, it stops A and B, starts B, and playingList
     * becomes [B, C].
     */
    public fun diffStreamToPlaying() {
        // True when the local user is the star; the star does not stop the player or replay its
        // own stream.
        var isStariding = LiveCommonData.getStarId() == UserUtils.userId
        if (!isStariding) {
            StreamPlayerManager.stopPlayingStream()
        }

        playingList.forEach {
            LogUtils.i(LIANMAIV3TAG, "停止当前playingList用户列表：" + it.nick_name + "-" + it.user_id)
            ZegoApiManager.getInstance().zegoLiveRoom.stopPlayingStream(it.user_id.toString())
        }

        // The local user is skipped so the client never plays back its own published stream.
        mMicRequestResult?.connected_list?.forEach {
            if (UserUtils.userId != it.user_id) {
                LogUtils.i(LIANMAIV3TAG, "上麦：" + it.nick_name + "-" + it.user_id)
                ZegoApiManager.getInstance().zegoLiveRoom.startPlayingStream(it.user_id.toString(), null)
            }
        }

        if (!isStariding) {
            // Non-star users get the star's stream on the shared player surface; it is started but
            // never added to playingList unless the star appears in connected_list.
            ZegoApiManager.getInstance().zegoLiveRoom.startPlayingStream(LiveCommonData.getStarId().toString(), StreamPlayerManager.mSurface)
        }

        // When there is no cached result or connected_list is null, playingList keeps its old
        // entries even though those streams were just stopped.
        mMicRequestResult?.connected_list?.let {
            playingList.clear()
            playingList.addAll(it)
            playingList.forEach {
                LogUtils.i(LIANMAIV3TAG, "更新playingList用户列表：" + it.nick_name + "-" + it.user_id)
            }
        }
    }

    /**
     * Receives invites forwarded from ISSUE_LIANMAI_INVITE_V3.
     */
    interface OnStarActionListener{
        fun onUserRequestInvite(invite: Message.LianMaiInviteV3)

    }

    /**
     * Receives the mix-flow, end and broke events; the break event carries an invite message, not
     * a mix-flow message.
     */
    interface OnRoomActionListener {
        fun onAudioMixStreamSuccess(mixFlow: Message.LianMaiMixFlowV3)
        fun onAudioStreamEnd(mixFlow: Message.LianMaiMixFlowV3)
        fun onAduioStreamBreak(invite: Message.LianMaiInviteV3)
    }

    /**
     * Receives the star's answer to the user's request.
     */
    interface OnUserActionListener{
        fun onStarAgree(result: Message.LianMaiResultV3)
        fun onStarDisagree(result: Message.LianMaiResultV3)
    }

    /**
     * Registers this instance for six keys; each registration routes to onDataChanged and lasts
     * until onDestory removes the observer.
     */
    private fun initNotification() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_AGREE_V3, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_DISAGREE_V3, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_MIXFlow_V3, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_BROKE_V3, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_END_V3, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_INVITE_V3, this)
    }

    /**
     * Each branch forwards only payloads of the expected type, so null or mismatched data are
     * ignored silently. A matching payload is reported as JSON at info level even when no listener
     * is set.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ISSUE_LIANMAI_INVITE_V3 -> {
                data?.let {
                    if (it is Message.LianMaiInviteV3) {
                        staractionListener?.onUserRequestInvite(it)
                        var eventParam = EventParam()
                        eventParam.event = USER_LIANMAI_V3
                        eventParam.event_type = SOCKET_INVITE_V3
                        var str = JSONUtils.toJsonString(it)
                        eventParam.content = str
                        MemeReporter.instance.i(eventParam)
                    }
                }

            }
            IssueKey.ISSUE_LIANMAI_AGREE_V3 -> {
                data?.let {
                    if (it is Message.LianMaiResultV3) {
                        userActionListener?.onStarAgree(it)
                        var eventParam = EventParam()
                        eventParam.event = USER_LIANMAI_V3
                        eventParam.event_type = SOCKET_AGREE_V3
                        var str = JSONUtils.toJsonString(it)
                        eventParam.content = str
                        MemeReporter.instance.i(eventParam)
                    }
                }
            }
            IssueKey.ISSUE_LIANMAI_DISAGREE_V3 -> {
                data?.let {
                    if (it is Message.LianMaiResultV3) {
                        userActionListener?.onStarDisagree(it)
                        var eventParam = EventParam()
                        eventParam.event = USER_LIANMAI_V3
                        eventParam.event_type = SOCKET_DISAGREE_V3
                        var str = JSONUtils.toJsonString(it)
                        eventParam.content = str
                        MemeReporter.instance.i(eventParam)
                    }
                }
            }
            IssueKey.ISSUE_LIANMAI_MIXFlow_V3 -> {
                data?.let {
                    if (it is Message.LianMaiMixFlowV3) {
                        roomActionListener?.onAudioMixStreamSuccess(it)
                        var eventParam = EventParam()
                        eventParam.event = USER_LIANMAI_V3
                        eventParam.event_type = SOCKET_MIXFLOW_V3
                        var str = JSONUtils.toJsonString(it)
                        eventParam.content = str
                        MemeReporter.instance.i(eventParam)
                    }
                }
            }
            IssueKey.ISSUE_LIANMAI_END_V3 -> {
                // Runs before the payload check, so the mic flag is cleared even when the data is
                // null or not a LianMaiMixFlowV3.
                LiveCommonData.setIsUserAudioMic(false)
                data?.let {
                    if (it is Message.LianMaiMixFlowV3) {
                        roomActionListener?.onAudioStreamEnd(it)
                        var eventParam = EventParam()
                        eventParam.event = USER_LIANMAI_V3
                        eventParam.event_type = SOCKET_END_V3
                        var str = JSONUtils.toJsonString(it)
                        eventParam.content = str
                        MemeReporter.instance.i(eventParam)
                    }
                }
            }

            IssueKey.ISSUE_LIANMAI_BROKE_V3 -> {
                data?.let {
                    if (it is Message.LianMaiInviteV3) {
                        roomActionListener?.onAduioStreamBreak(it)
                        var eventParam = EventParam()
                        eventParam.event = USER_LIANMAI_V3
                        eventParam.event_type = SOCKET_BROKE_V3
                        var str = JSONUtils.toJsonString(it)
                        eventParam.content = str
                        MemeReporter.instance.i(eventParam)
                    }
                }
            }
            else -> {}
        }

    }
}

/**
 *  下麦接口
 */
fun lianmaiBrokeWheat(isStar: Boolean, roomid: Long, userid: Long): RetrofitRequest<BaseResult>? {
    // Builds a request that removes the user from the mic. For example, isStar false, room 1001
    // and user 42 give the form type=user, room_id=1001, user_id=42, in that insertion order.
    // Returns null, and nothing is sent, when there is no access token.
    var token = UserUtils.accessToken
    val map = linkedMapOf<String?,String?>()
    if(isStar){
        map["type"] = TYPE_STAR
    }else{
        map["type"] = TYPE_USER
    }
    map["room_id"] = roomid.toString()
    map["user_id"] = userid.toString()
    token?.let {
        return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(),ApiHostService::class.java).lianmaiBrokeWheat(it,map).setClass(BaseResult::class.java)
    } ?: return null
}
/**
 *  禁麦接口
 */
fun lianmaiMicMute(open: Boolean): RetrofitRequest<BaseResult>? {
    // open true sends TYPE_OPEN and false sends TYPE_CLOSE for the current room; returns null when
    // there is no access token.
    var token = UserUtils.accessToken
    var str = TYPE_CLOSE
    if(open){
        str = TYPE_OPEN
    }
    token?.let {
        return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(),ApiHostService::class.java).lianmaiMicMute(it,str,LiveCommonData.getRoomId()).setClass(BaseResult::class.java)
    } ?: return null
}

/**
 *  获取连麦列表
 */
fun requestAudioMicing(): RetrofitRequest<MicRequestResult> {
    // Needs no token; the room ID is sent as a string, and the result is parsed as
    // MicRequestResult.
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(),ApiHostService::class.java).getMicingList(LiveCommonData.getRoomId().toString()).setClass(MicRequestResult::class.java)
}

/**
 *  切换直播流
 */
fun requestStarChangeFlow(): RetrofitRequest<BaseResult> {
    // Needs no token; it targets the current room from LiveCommonData.
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(),ApiHostService::class.java).lianmaiStarChangeFlow(LiveCommonData.getRoomId()).setClass(BaseResult::class.java)
}

/**
 * Request values: in this file TYPE_STAR and TYPE_USER feed lianmaiBrokeWheat, and TYPE_OPEN and
 * TYPE_CLOSE feed lianmaiMicMute.
 */
val TYPE_STAR = "star"
val TYPE_USER = "user"
val TYPE_OPEN = "open"
val TYPE_CLOSE = "close"
val TYPE_INVITE = "invite"
val TYPE_REFUSE = "refuse"
val TYPE_AGREE = "agree"
val TYPE_CANCEL = "cancel"
val TYPE_HEART = "heart"
/**
 * Integer codes for lianmai states; nothing in this file reads them.
 */
val LIANMAI_REQUESTMIC = 1
val LIANMAI_ONMIC = 2
val LIANMAI_WATCH = 3
val LIANMAI_CONNECTMIC =  4

/**
 * 显示离开房间已上麦的dialog
 */
fun showLeaveRoomMicDlg(context: Context,
                        pListener: DialogInterface.OnClickListener?,
                        nListener: DialogInterface.OnClickListener? = null,autoShow: Boolean = true): UiAlertDialog {

    // Builds the leave-while-on-mic confirmation; with autoShow false the caller receives it
    // unshown and must call show().
    val dialog = UiAlertDialog(context)
    dialog.setMessage("正在和主播连麦，离开直播间将断开连麦")
    dialog.setPositiveButtonText("离开", { dialog, which ->
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc118b001")
        // Clearing the flag before pListener runs means the caller's handler already sees the user
        // as off the mic.
        LiveCommonData.setIsUserAudioMic(false)
        pListener?.onClick(dialog, which)
        dialog?.dismiss()
        // Releasing the slot is fire-and-forget with 3 retries; the dialog is already dismissed
        // and the outcome is ignored, and with no token no request is made.
        var request = lianmaiBrokeWheat(false,LiveCommonData.getRoomId(),UserUtils.userId)
        request?.retry(3)?.enqueue(object : RequestCallback<BaseResult>{
            override fun onRequestSuccess(result: BaseResult?) {
            }

            override fun onRequestFailure(result: BaseResult?) {
            }

        })


        SensorsDataAutoTrackHelper.trackDialog(dialog,which)
    })
    // The cancel path only forwards the click and tracks it; the mic flag and server state are
    // left untouched.
    dialog.setNegativeButtonText("取消", { dialog, which ->
        nListener?.onClick(dialog, which)
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc118b002")
        SensorsDataAutoTrackHelper.trackDialog(dialog,which)
    })
    if(autoShow){
        dialog.show()
    }

    // The screen view is reported on every call, even when autoShow is false and the dialog is not
    // shown yet.
    SensorsUtils.instance.reportAppViewScreen("Atc118")//上报leaveroom sensors 页面

    return dialog
}
