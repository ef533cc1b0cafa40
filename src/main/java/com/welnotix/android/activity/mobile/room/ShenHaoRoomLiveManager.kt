/*
 * Drives the co-streaming seats of a room. The top-level functions build server requests: room
 * live on and off, seat break, invite cancel, mic operations and room info. ShenHaoRoomLiveManager
 * enqueues those requests, reacts to room events, and runs the local camera, mic, remote playback
 * and heartbeat. Events arrive through observers registered in init, and most end in
 * refreshBigrRoom. refreshBigrRoom stores the server room in LiveCommonData, rebinds videoList and
 * restarts remote streams. User actions come through action sheets and MicVideoDialog and act on
 * mCurrentPosBean, so callers must set it and videoList first.
 */
package com.welnotix.android.activity.mobile.room

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.BigrRoomItemResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.sdk.lib.request.BaseResult
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.MicVideoDialog
import com.welnotix.android.activity.mobile.room.view.RoomShenhaoVideoView
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.BigrRoomItemResult.PosBean
import com.welnotix.android.fragment.live.mobile.LiveStarManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.LiveMessageParseUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.streamPlayer.StreamOption
import com.welnotix.android.widget.baseUi.UiActionSheet
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor

val posNone = -1
val stateIdle = 0
val stateActive = 1
val stateLinking = 2
/**
 * Compared with PosBean.status rather than used as a count. startStreamForPos plays only seats
 * with this status, and the MicVideoDialog callbacks use it to tell such seats apart from others.
 */
val micSeatLimit = 7
/**
 * Operation types sent as type by roomMicOps. showOnLive picks one per label, and onCloseCamera
 * sends closeVideoType.
 */
val closeVideoType = "close_video"
val openVideoType = "open_video"
val closeVoiceType = "close_voice"
val openVoiceType = "open_voice"
/**
 * Appended to a user id to form that user's stream id; for example, 1024 becomes 1024_bigr.
 */
val bigrSuffix = "_bigr"
/**
 * Values of liveMode. resetToDefaultMode sets flagOne (camera and mic), and startVoiceLianMai sets
 * flagZero (mic only). showOnLive and showPreviewMicDialog branch on them.
 */
val flagOne = 1
val flagZero = 0
/**
 * End-action labels: showOnLive uses promptTextOne when status is codeTwo and promptTextTwo
 * otherwise.
 */
val promptTextOne = "抱下麦位"
val promptTextTwo = "断开连接"
/**
 * Status values passed to showOnLive; codeZero and codeOne also allow the switch-camera item for a
 * video seat.
 */
val codeZero = 0
val codeOne = 1
val codeTwo = 2
/**
 * Each top-level function below only builds a RetrofitRequest with the access token and a JSON
 * body for the current room; callers add tag, retry and enqueue. This one ends the room's live
 * session and is used when the owner stops.
 */
fun stopRoomLive(): RetrofitRequest<BaseResult> {
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java).bigrRoomLiveOff(
        UserUtils.accessToken, PostJsonHelper().put("room_id", LiveCommonData.getRoomId())
            .put("room_id", LiveCommonData.getRoomId()).create()
    ).setClass(BaseResult::class.java)
}

/**
 * Builds the stream id for a user id: 1024L.toStreamId() gives 1024_bigr. rebuildStreamList,
 * startStreamForPos and retryStreamPlay all match streams in this form.
 */
fun Long.toStreamId():String{
    return this.toString() + bigrSuffix
}
/**
 * Body for turning the room's live session on, carrying the caller's own stream id and the
 * requested video and voice flags.
 */
fun startRoomLive(video: Boolean, voice: Boolean): RetrofitRequest<BaseResult> {
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java).bigrRoomLiveOn(
        UserUtils.accessToken,
        PostJsonHelper().put("room_id", LiveCommonData.getRoomId())
            .put("stream_id", UserUtils.userId.toStreamId()).put("live_type", 2)
            .put("voice", voice).put("video", video).create()
    ).setClass(BaseResult::class.java)
}

/**
 * Fetches the current room's state as BigrRoomItemResult; refreshBigrRoom is its user here.
 */
fun getRoomInfo(): RetrofitRequest<BigrRoomItemResult> {
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
        .getBigrRoomInfo(LiveCommonData.getRoomId())
        .setClass(BigrRoomItemResult::class.java)
}


/**
 * Withdraws an invite for the given user and seat position.
 */
fun cancelInviteUser(userId: Long, pos: Int): RetrofitRequest<BaseResult> {
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
        .bigrCancelInviteUser(
            UserUtils.accessToken, PostJsonHelper()
                .put("room_id", LiveCommonData.getRoomId())
                .put("room_id", LiveCommonData.getRoomId())
                .put("user_id", userId).put("pos", pos)
                .create()
        ).setClass(BaseResult::class.java)
}

/**
 * Sends one of the four open or close video or voice types for a user; showOnLive and
 * onCloseCamera call it.
 */
fun roomMicOps(type: String, userId: Long): RetrofitRequest<BaseResult> {
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
        .bigrRoomMicops(
            UserUtils.accessToken, PostJsonHelper()
                .put("room_id", LiveCommonData.getRoomId())
                .put("user_id", userId).put("type", type)
                .create()
        ).setClass(BaseResult::class.java)
}

/**
 * Removes a user from a seat. With userId omitted it targets the caller, as stopLianMai uses it.
 */
fun breakRoomUser(pos: Int, userId: Long = UserUtils.userId): RetrofitRequest<BaseResult> {
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
        .bigrRoomUserBreak(
            UserUtils.accessToken, PostJsonHelper()
                .put("room_id", LiveCommonData.getRoomId())
                .put("room_id", LiveCommonData.getRoomId())
                .put("user_id", userId).put("pos", pos)
                .create()
        ).setClass(BaseResult::class.java)
}

/**
 * Like startRoomLive but for a seated guest: the same stream id is built inline and the seat
 * position is added.
 */
fun startUserLive(video: Boolean, voice: Boolean, pos: Int): RetrofitRequest<BaseResult> {
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
        .bigrRoomUserLiveOn(
            UserUtils.accessToken,
            PostJsonHelper().put("room_id", LiveCommonData.getRoomId())
                .put("stream_id", "${UserUtils.userId}$bigrSuffix").put("live_type", 2)
                .put("voice", voice).put("video", video).put("pos", pos)
                .create()
        ).setClass(BaseResult::class.java)
}

class ShenHaoRoomLiveManager(var context: Context) : LiveStarManager() {
    val TAG = "ShenHaoRoomLiveManager"

    /**
     * Starts at flagOne; startVoiceLianMai switches it to flagZero and resetToDefaultMode switches
     * it back.
     */
    private var liveMode = flagOne
    /**
     * Seats whose remote streams the last rebuildStreamList started, kept so the next rebuild
     * stops exactly those streams.
     */
    var posList: MutableList<PosBean> = ArrayList()
    /**
     * Bound to the main looper, so the heartbeat and delayed stream retries run on the UI thread;
     * onDestroy clears everything posted to it.
     */
    var handler = Handler(Looper.getMainLooper())

    init {
        // If context does not resolve to an activity, init is skipped, but observers and the sound
        // monitor are still set up.
        ActivityManager.scanForActivity(context)?.let { init(it) }
        registerDataListeners()
        // setCycle(1500) sets the reporting period. Remote levels are forwarded as they arrive,
        // while the local capture level passes only when above zero.
        ZegoSoundLevelMonitor.getInstance().setCycle(1500)
        ZegoSoundLevelMonitor.getInstance().start()
        ZegoSoundLevelMonitor.getInstance().setCallback(object : IZegoSoundLevelCallback {
            override fun onSoundLevelUpdate(soundLevels: Array<ZegoSoundLevelInfo>?) {
                if (soundLevels != null) {
                    for (info in soundLevels) {
                        dispatchSoundLevel(info)
                    }
                }
            }

            override fun onCaptureSoundLevelUpdate(soundLevelInfo: ZegoSoundLevelInfo?) {
                // Null info and levels of 0 or below are dropped, so silence from the local mic
                // never reaches the seat views.
                if ((soundLevelInfo?.soundLevel ?: 0f) <= 0f) {
                    return
                }
                dispatchSoundLevel(soundLevelInfo)
            }
        })
    }

    // Sends a heartbeat for the current room every 5 seconds while no tools service is bound
    private var shenhaoHeartTask = object : Runnable {
        override fun run() {
            val roomId = LiveCommonData.getRoomId()
            val userId = UserUtils.userId
            val body = PostJsonHelper()
                .put("room_id", roomId)
                .put("user_id", userId)
                .create()
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                .bigrRoomHeartBeat(UserUtils.accessToken, body)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                    }
                })
            // Reposts itself after every run, ignoring the request result. The chain continues
            // until removeCallbacks in stopLianMaiService or removeCallbacksAndMessages in
            // onDestroy.
            handler.postDelayed(this, 5000)
        }
    }
    private val labelBeauty = "美颜设置"
    private val labelOpenCamera = "打开摄像头"
    private val labelCloseCamera = "关闭摄像头"
    private val labelOpenMic = "打开麦克风"
    private val labelCloseMic = "关闭麦克风"
    private val labelSwitchCamera = "切换摄像头"

    /**
     * The seat being acted on. As a lateinit, it throws if read before assignment by showOnLive,
     * showCancelInvite, the MicVideoDialog callbacks, configureEncoder or findCurrentVideoView.
     */
    lateinit var mCurrentPosBean: PosBean

    /**
     * Seat views in seat order. rebuildStreamList, retryStreamPlay and onDataChanged index it with
     * the same index as the room's pos list, so it needs at least as many entries.
     */
    lateinit var videoList: List<RoomShenhaoVideoView>

    /**
     * Built once by showPreviewMicDialog and reused on later calls; only this class assigns it.
     */
    var micVideoDialog: MicVideoDialog? = null
        private set

    /**
     * Takes the last entry in the room's pos list whose uid is the caller's; a caller without a
     * seat gets a new default PosBean.
     */
    fun getSelfPosBean(): PosBean {
        return LiveCommonData.getBigrPosList().lastOrNull { it.uid == UserUtils.userId } ?: PosBean()
    }

    /**
     * Local camera and mic choices. The mode methods, successful mic operations and onCloseCamera
     * set them; the dialog's onDismiss and onLianMaiStarted read them.
     */
    var videoEnabled: Boolean = false
    var audioEnabled: Boolean = false

    /**
     * Matches on pos rather than list index and returns null when no view has the current seat's
     * pos.
     */
    fun findCurrentVideoView(): RoomShenhaoVideoView? {
        return videoList.firstOrNull { it.pos == mCurrentPosBean.pos }
    }

    /**
     * A null entry at index is replaced by a default PosBean.
     */
    fun getPosBean(index: Int): PosBean {
        return LiveCommonData.getBigrPosList()[index] ?: PosBean()
    }

    /**
     * Cancels tagged requests, ends any active session, drops pending heartbeat and retry posts,
     * and detaches and stops the sound monitor.
     */
    override fun onDestroy() {
        super.onDestroy()
        RetrofitManager.unregister(TAG)
        stopLianMai()
        handler.removeCallbacksAndMessages(null)
        ZegoSoundLevelMonitor.getInstance().setCallback(null)
        ZegoSoundLevelMonitor.getInstance().stop()
    }

    fun getLabelBeauty(): String {
        return labelBeauty
    }

    fun getLabelOpenCamera(): String {
        return labelOpenCamera
    }

    fun getLabelCloseCamera(): String {
        return labelCloseCamera
    }

    fun getLabelOpenMic(): String {
        return labelOpenMic
    }

    fun getLabelCloseMic(): String {
        return labelCloseMic
    }

    fun getLabelSwitchCamera(): String {
        return labelSwitchCamera
    }

    /**
     * Subscribes this manager to 13 keys, each of which has a branch in onDataChanged.
     */
    fun registerDataListeners() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_HAS_LIVE_BROADCAST_PERMISSION, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_LIVE_ON, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_LIVE_OFF, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_MIC_OPTIONS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_STREAM_BREAK, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_CANCEL_INVITE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_INVITE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_REFUSE_INVITE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_STAR_ONLIVE_TARGET, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_STOP_LIVE_LOCAL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_INFO_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHENHAO_MODIFYINFO_CHANGE, this)
    }

    /**
     * True when LiveCommonData marks the caller as room owner. When ending, owners stop the whole
     * room live, while others only leave their seat.
     */
    fun isOwnerOperating(): Boolean {
        return LiveCommonData.isBigrOwner()
    }

    fun isVideoPos(index: Int): Boolean {
        return getPosBean(index).isVideo()
    }

    /**
     * Stops every stream from the previous pass, then walks the room's pos list and plays each
     * eligible seat into the view at the same index. Only seats that actually started are kept.
     * Empty seats, seats in another status and the caller's own seat are neither played nor
     * tracked.
     */
    fun rebuildStreamList() {
        for (posBean in posList) {
            StreamPlayerManager.stopStream(posBean.uid.toStreamId())
        }
        posList.clear()
        for ((index, posBean) in LiveCommonData.getBigrPosList().withIndex()) {
            val started = startStreamForPos(posBean, videoList[index].getSurface())
            if (started) {
                posList.add(posBean)
            }
        }
    }

    /**
     * Null is ignored; every seat view receives each level, whichever stream it came from.
     */
    fun dispatchSoundLevel(soundLevelInfo: ZegoSoundLevelInfo?) {
        if (soundLevelInfo == null) {
            return
        }
        for (view in videoList) {
            view.onSoundLevelChanged(soundLevelInfo)
        }
    }

    /**
     * Plays a remote seat into surface and returns true only when playback was started. Example:
     * uid 1024 with status 7 and not the caller plays stream 1024_bigr using both the rtmp and flv
     * pull urls. uid 0, any other status, or the caller's own uid returns false without touching
     * surface.
     */
    fun startStreamForPos(posInfo: PosBean, surface: View): Boolean {
        if ((posInfo.uid > 0 && posInfo.status == micSeatLimit) && posInfo.uid != UserUtils.userId) {
            val option = StreamOption()
            option.rtmpUrls = arrayOf(posInfo.pull_url.rtmp_url)
            option.flvUrls = arrayOf(posInfo.pull_url.flv_url)
            StreamPlayerManager.StreamPlayer.startPlayingStream(posInfo.uid.toStreamId(), surface, true, option)
            return true
        }
        return false
    }

    /**
     * Reloads the room. On a non-null result it stores the result, re-announces name and signature
     * when clearAdmiration is true, and rebinds the seat views, rebuilding streams only when
     * clearStream is true. The caller's callback and the ISSUE_BIGR_REFRESH_SUCCESS notice fire on
     * every success, even with a null result; on failure only the callback runs.
     */
    fun refreshBigrRoom(
        clearAdmiration: Boolean = true,
        clearStream: Boolean = true,
        callback: RequestCallback<BigrRoomItemResult>? = null
    ) {
        val request = getRoomInfo()
        request.setTag(TAG).retry(3).enqueue(object : RequestCallback<BigrRoomItemResult> {
            override fun onRequestSuccess(result: BigrRoomItemResult?) {
                if (result != null) {
                    // Must come before resetVideoViews, because rebuildStreamList reads the pos
                    // list from LiveCommonData.
                    LiveCommonData.applyBigrRoom(result)
                    if (clearAdmiration) {
                        LiveMessageParseUtils.notifyShenHaoNameChange(result.room_id, result.name)
                        LiveMessageParseUtils.notifyShenHaoSignatureChange(result.room_id, result.signature)
                    }
                    resetVideoViews(clearStream)
                }
                callback?.onRequestSuccess(result)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_BIGR_REFRESH_SUCCESS)
            }

            override fun onRequestFailure(result: BigrRoomItemResult?) {
                callback?.onRequestFailure(result)
            }
        })
    }

    /**
     * Empty ids are ignored. After 2 seconds it replays every seat whose stream id equals stream,
     * using the seat list as it is at that moment.
     */
    fun retryStreamPlay(stream: String) {
        if (TextUtils.isEmpty(stream)) {
            return
        }
        handler.postDelayed(Runnable {
            for ((index, posBean) in LiveCommonData.getBigrPosList().withIndex()) {
                if (posBean.uid.toStreamId() == stream) {
                    startStreamForPos(posBean, videoList[index].getSurface())
                }
            }
        }, 2_000)
    }

    /**
     * Offers a single cancel item. On success the room is reloaded. On failure an
     * ISSUE_BIGR_REFRESH notice is posted, which this manager observes and answers with
     * refreshBigrRoom, and any server message is toasted.
     */
    fun showCancelInvite() {
        val builder = UiActionSheet.Builder(context)
        builder.setCancelable(true)
        builder.setCancelText("取消")
        builder.setMessage(arrayOf("取消申请"))
        builder.setActionSheetClickListener(object : UiActionSheet.ActionSheetClickListener {
            override fun onItemClick(actionSheet: UiActionSheet, which: Int) {
                if (which == 0) {
                    val request = cancelInviteUser(mCurrentPosBean.uid, mCurrentPosBean.pos)
                    request.setTag(TAG).retry(3).enqueue(object : RequestCallback<BaseResult> {
                        override fun onRequestSuccess(result: BaseResult?) {
                            refreshBigrRoom()
                        }

                        override fun onRequestFailure(result: BaseResult?) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_BIGR_REFRESH)
                            if (result != null && !TextUtils.isEmpty(result.getServerMsg())) {
                                PromptUtils.showToast(result.getServerMsg())
                            }
                        }
                    })
                }
            }

            override fun onCancleClick(actionSheet: UiActionSheet) {
            }
        })
        builder.show()
    }

    /**
     * The positive button dismisses the dialog, then calls listener, then records the click with
     * SensorsDataAutoTrackHelper; the negative button gets no listener here.
     */
    fun showConfirmDialog(
        mContext: Context,
        message: String,
        rightText: String,
        listener: DialogInterface.OnClickListener?
    ) {
        val dialog = UiAlertDialog(mContext)
        dialog.setMessage(message)
        dialog.setNegativeButtonText("取消")
        dialog.setPositiveButtonText(rightText, DialogInterface.OnClickListener { di, which ->
            di.dismiss()
            listener?.onClick(di, which)
            SensorsDataAutoTrackHelper.trackDialog(di, which)
        })
        dialog.show()
    }

    /**
     * Builds the action list from liveMode, status and whether the current seat is the caller's.
     * Example: video mode, own seat with the camera on and status codeZero gives promptTextTwo,
     * labelBeauty, labelSwitchCamera, labelCloseCamera and then one mic label. Voice mode on
     * another user's seat gives only the end item.
     */
    fun showOnLive(status: Int) {
        val actionList = ArrayList<String>()
        // codeTwo picks promptTextOne; every other value, unknown ones included, gives
        // promptTextTwo.
        val endLian = when (status) {
            codeZero -> promptTextTwo
            codeOne -> promptTextTwo
            codeTwo -> promptTextOne
            else -> promptTextTwo
        }

        if (liveMode == flagOne) {
            actionList.add(endLian)
            if (mCurrentPosBean.uid == UserUtils.userId) {
                actionList.add(labelBeauty)
                if (mCurrentPosBean.isVideo() && (status == codeZero
                    || status == codeOne)
                ) {
                    actionList.add(labelSwitchCamera)
                }
                actionList.add(if (mCurrentPosBean.isVideo()) labelCloseCamera else labelOpenCamera)
                actionList.add(if (mCurrentPosBean.isVoice()) labelCloseMic else labelOpenMic)
            }
        } else if (liveMode == flagZero) {
            // Voice mode offers only the end item, plus a mic toggle on the caller's own seat.
            actionList.add(endLian)
            if (mCurrentPosBean.uid == UserUtils.userId) {
                actionList.add(if (mCurrentPosBean.isVoice()) labelCloseMic else labelOpenMic)
            }
        }
        val builder = UiActionSheet.Builder(context)
        builder.setCancelable(true)
        builder.setCancelText("取消")
        builder.setMessage(actionList.toTypedArray())
        builder.setActionSheetClickListener(object : UiActionSheet.ActionSheetClickListener {
            override fun onItemClick(actionSheet: UiActionSheet, which: Int) {
                // Clicks are dispatched by label text rather than by index, so every entry in
                // actionList must be distinct.
                when (actionList[which]) {
                    endLian -> {
                        // After confirmation, an owner on their own seat ends the whole room live,
                        // and any other user on their own seat leaves it. On another user's seat,
                        // that user is removed. Results are not awaited.
                        showConfirmDialog(
                            context,
                            "正在进行连麦，真的要挂断吗？",
                            "断开",
                            DialogInterface.OnClickListener { di, which2 ->
                                if (mCurrentPosBean.uid == UserUtils.userId) {
                                    if (isOwnerOperating()) {
                                        stopRoomLive().setTag(TAG).retry(3).enqueue(null)
                                    } else {
                                        breakRoomUser(mCurrentPosBean.pos, mCurrentPosBean.uid).setTag(TAG)
                                            .retry(3).enqueue(null)
                                    }
                                } else {
                                    breakRoomUser(mCurrentPosBean.pos, mCurrentPosBean.uid).setTag(TAG)
                                        .retry(3).enqueue(null)
                                }
                                actionSheet?.dismiss()
                                SensorsDataAutoTrackHelper.trackDialog(di, which2)
                            }
                        )
                    }
                    labelBeauty -> {
                        showPreviewMicDialog()
                    }
                    labelSwitchCamera -> {
                        switchCamera()
                    }
                    // The server is asked first, and local camera or mic state changes only in
                    // onRequestSuccess. A failed request leaves the device as it was and just
                    // shows the server message.
                    labelCloseCamera, labelOpenCamera, labelCloseMic, labelOpenMic -> {
                        var operation = openVoiceType
                        when (actionList[which]) {
                            labelCloseCamera -> operation = closeVideoType
                            labelOpenCamera -> operation = openVideoType
                            labelCloseMic -> operation = closeVoiceType
                            labelOpenMic -> operation = openVoiceType
                        }
                        val request = roomMicOps(operation, mCurrentPosBean.uid)
                        request.setTag(TAG).retry(3)
                            .enqueue(object : RequestCallback<BaseResult> {
                                // which is captured from the outer click, so the label is read
                                // again here to pick the local action.
                                override fun onRequestSuccess(result: BaseResult?) {
                                    when (actionList[which]) {
                                        labelCloseCamera -> {
                                            stopCameraPreview()
                                            setEenableCamera(false)
                                            videoEnabled = false
                                        }
                                        labelOpenCamera -> {
                                            val view = findCurrentVideoView()
                                            setPreviewView(view?.getSurface())
                                            startCameraPreview()
                                            setEenableCamera(true)
                                            videoEnabled = true
                                        }
                                        labelCloseMic -> {
                                            setEnableMic(false)
                                            audioEnabled = false
                                        }
                                        labelOpenMic -> {
                                            setEnableMic(true)
                                            audioEnabled = true
                                        }
                                    }
                                }

                                override fun onRequestFailure(result: BaseResult?) {
                                    if (result != null && !TextUtils.isEmpty(result.getServerMsg())) {
                                        PromptUtils.showToast(result.getServerMsg())
                                    }
                                }
                            })
                        actionSheet?.dismiss()
                    }
                }
            }

            override fun onCancleClick(actionSheet: UiActionSheet) {
            }
        })
        builder.show()
    }

    /**
     * Item 0 picks video mode via resetToDefaultMode and item 1 picks voice mode via
     * startVoiceLianMai; neither sends a request here.
     */
    fun showStartLianMaiSheet() {
        val builder = UiActionSheet.Builder(context)
        builder.setCancelable(true)
        builder.setCancelText("取消")
        builder.setMessage(arrayOf("发起视频连麦", "发起语音连麦"))
        builder.setActionSheetClickListener(object : UiActionSheet.ActionSheetClickListener {
            override fun onItemClick(actionSheet: UiActionSheet, which: Int) {
                when (which) {
                    0 -> resetToDefaultMode()
                    1 -> startVoiceLianMai()
                }
            }

            override fun onCancleClick(actionSheet: UiActionSheet) {
            }
        })
        builder.show()
    }

    /**
     * In voice mode the preview is skipped: the camera is turned off and the session starts at
     * once. Otherwise the dialog is built only once, and its listener reads mCurrentPosBean and
     * the enabled flags at each callback, not at creation.
     */
    fun showPreviewMicDialog() {
        if (liveMode == flagZero) {
            setEenableCamera(false)
            onLianMaiStarted()
            return
        }

        if (micVideoDialog == null) {
            micVideoDialog = MicVideoDialog(context)
            micVideoDialog!!.setCancelable(false)
            micVideoDialog!!.micActionListener = (object : MicVideoDialog.MicDialogActionListener {
                override fun onStartLive() {
                    micVideoDialog?.dismiss()
                    val view = findCurrentVideoView()
                    setPreviewView(view?.getSurface())
                    onLianMaiStarted()
                }

                override fun onCloseClick() {
                    // The owner, or a seat already in micSeatLimit status, just closes the dialog.
                    // Others must confirm, which sends a refusal for this seat, and the dialog
                    // closes whether that request succeeds or fails.
                    if (isOwnerOperating() || mCurrentPosBean.status == micSeatLimit) {
                        micVideoDialog?.dismiss()
                        return
                    }
                    showConfirmDialog(
                        context,
                        "关闭后拒绝本次连麦",
                        "同意",
                        DialogInterface.OnClickListener { di, which ->
                            val body = PostJsonHelper()
                                .put("room_id", LiveCommonData.getRoomId())
                                .put("pos", mCurrentPosBean.pos)
                                .create()
                            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                                .bigrRoomInviteRefuse(UserUtils.accessToken, body)
                                .setClass(BaseResult::class.java)
                                .retry(3)
                                .setTag(TAG)
                                .enqueue(object : RequestCallback<BaseResult> {
                                    override fun onRequestSuccess(result: BaseResult?) {
                                        micVideoDialog?.dismiss()
                                    }

                                    override fun onRequestFailure(result: BaseResult?) {
                                        micVideoDialog?.dismiss()
                                        if (result != null && !TextUtils.isEmpty(result.getServerMsg())) {
                                            PromptUtils.showToast(result.getServerMsg())
                                        }
                                    }
                                })
                            SensorsDataAutoTrackHelper.trackDialog(di, which)
                        }
                    )
                }

                // For a seat in micSeatLimit status, preview returns from the dialog to the seat's
                // own view when video is on. Otherwise that view is hidden and preview stops.
                override fun onDismiss() {
                    if (mCurrentPosBean.status == micSeatLimit) {
                        val view = findCurrentVideoView()
                        val texture = view?.getSurface()
                        if (videoEnabled) {
                            texture?.visibility = View.VISIBLE
                            setPreviewView(texture)
                            startCameraPreview()
                        } else {
                            texture?.visibility = View.GONE
                            stopCameraPreview()
                        }
                    }
                }

                // Preview moves into the dialog's texture view. Before going live, the encoder is
                // configured and the mic enabled, the start button is shown and close-camera is
                // hidden. Once live, the start button is hidden instead.
                override fun onShow(contentView: View) {
                    setPreviewView(contentView.findViewById<TextureView>(R.id.textureView))
                    if (!isLive) {
                        configureEncoder()
                        setEnableMic(true)
                    }
                    startCameraPreview()
                    ZegoApiManager.getInstance().senseTimeManagerForFilter?.enableBeautify(true)
                    setEenableCamera(true)
                    if (isLive) {
                        contentView.findViewById<Button>(R.id.starLive).visibility = View.GONE
                    } else {
                        contentView.findViewById<Button>(R.id.starLive).visibility = View.VISIBLE
                        contentView.findViewById<TextView>(R.id.closeCamera).visibility = View.GONE
                    }
                }

                // Turns the camera off locally at once. The server is told only for a seat in
                // micSeatLimit status, and that request's result is not checked.
                override fun onCloseCamera() {
                    videoEnabled = false
                    setEenableCamera(false)
                    if (mCurrentPosBean.status == micSeatLimit) {
                        val request = roomMicOps(closeVideoType, mCurrentPosBean.uid)
                        request.setTag(TAG).retry(3).enqueue(null)
                    }
                }
            })
        }
        micVideoDialog!!.show()
    }

    /**
     * Does nothing unless the current activity is a BroadCastRoomActivity; the search dialog
     * receives the current seat position.
     */
    fun showSearchDialog() {
        val act = ActivityManager.getInstance().currentActivity
        if (act is BroadCastRoomActivity) {
            val dialog = ShenHaoSearchDialogFragment()
            dialog.pos = mCurrentPosBean.pos
            dialog.show(act.supportFragmentManager, "ShenHaoSearchDialogFragment")
        }
    }

    /**
     * Voice mode: mic on, camera off, then LiveUtils.openAudio with this manager's context.
     */
    fun startVoiceLianMai() {
        liveMode = flagZero
        audioEnabled = true
        videoEnabled = false
        LiveUtils.openAudio(context)
    }

    /**
     * Marks the session live here and in LiveCommonData, calls requestLive with the room id, and
     * starts the heartbeat. It then broadcasts a ShenHaoLianMaiModeInfo that receives the seat
     * pos, the owner flag, videoEnabled and audioEnabled through setMode, setMuted, setEnabled and
     * setLocked, in that order.
     */
    fun onLianMaiStarted() {
        isLive = true
        LiveCommonData.setLiveState(true)
        requestLive(LiveCommonData.getRoomId().toString())
        enterRoomService()
        val modeInfo = ShenHaoLianMaiModeInfo()
        modeInfo.setMode(mCurrentPosBean.pos)
        modeInfo.setMuted(LiveCommonData.isBigrOwner())
        modeInfo.setEnabled(videoEnabled)
        modeInfo.setLocked(audioEnabled)
        DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SHENHAO_LIANMAI_MODE, modeInfo)
    }

    /**
     * Each call posts the task once more, and each posted copy keeps reposting itself.
     */
    fun startHeartbeat() {
        handler.post(shenhaoHeartTask)
    }

    /**
     * checkTools runs first so iToolsAidlInterface is current before the branch. Without a bound
     * interface the local handler task is used; otherwise the interface runs the heartbeat for the
     * room id.
     */
    fun enterRoomService() {
        checkTools()
        if (iToolsAidlInterface == null) {
            startHeartbeat()
        } else {
            iToolsAidlInterface?.startRoomHeartbeat(LiveCommonData.getRoomId())
        }
    }

    /**
     * Most events end in refreshBigrRoom with default arguments, which also rebuilds all remote
     * streams. ISSUE_SHENHAO_MODIFYINFO_CHANGE passes clearStream false, so only the views are
     * rebound. Events that carry a payload return early when it is not the expected message type.
     */
    override fun onDataChanged(issue: IssueKey, o: Any?) {
        super.onDataChanged(issue, o)
        when (issue) {
            IssueKey.ISSUE_INFO_REFRESH -> resetToDefaultMode()
            IssueKey.ISSUE_HAS_LIVE_BROADCAST_PERMISSION -> showPreviewMicDialog()
            IssueKey.ISSUE_SHENHAO_MODIFYINFO_CHANGE -> refreshBigrRoom(true, false)
            IssueKey.ISSUE_BIGR_LIVE_ON -> refreshBigrRoom()
            IssueKey.ISSUE_BIGR_MIC_OPTIONS -> refreshBigrRoom()
            IssueKey.ISSUE_BIGR_REFRESH -> refreshBigrRoom()
            IssueKey.ISSUE_BIGR_INVITE -> refreshBigrRoom()
            IssueKey.ISSUE_BIGR_CANCEL_INVITE -> refreshBigrRoom()
            IssueKey.ISSUE_BIGR_STAR_ONLIVE_TARGET -> {
                if (o !is Message.BigrOnLiveNotify) {
                    return
                }
                if (o.user.uid == UserUtils.userId) {
                    refreshBigrRoom()
                } else {
                    // Another user's seat is played at once into the view at o.pos, before the
                    // refresh rebuilds the stream list.
                    startStreamForPos(o.user, videoList[o.pos].getSurface())
                    refreshBigrRoom()
                }
            }
            IssueKey.ISSUE_BIGR_REFUSE_INVITE -> {
                if (o !is Message.BigrOnLiveNotify) {
                    return
                }
                if (isOwnerOperating()) {
                    PromptUtils.showToast("${o.user.nickname}拒绝了你的连麦请求")
                }
                refreshBigrRoom()
            }
            IssueKey.ISSUE_BIGR_LIVE_OFF -> {
                PromptUtils.showToast("房主已下播")
                stopLianMai()
                refreshBigrRoom()
            }
            IssueKey.ISSUE_BIGR_STOP_LIVE_LOCAL -> {
                stopLianMai()
                refreshBigrRoom()
            }
            IssueKey.ISSUE_BIGR_STREAM_BREAK -> {
                if (o !is Message.BigrBreakNotify) {
                    return
                }
                var name = o.user.nickname
                // When the caller is the one cut off, the local session stops and the name in the
                // toast is replaced by a fixed word. o.type then selects the owner, system or
                // generic wording.
                if (o.user.uid == UserUtils.userId) {
                    stopLianMai()
                    name = "你"
                }
                if (o.type == "bigr") {
                    PromptUtils.showToast("房主断开与${name}的连麦")
                } else if (o.type == "system") {
                    PromptUtils.showToast("${name}网络环境差，已断开连接")
                } else {
                    PromptUtils.showToast("${name}的连麦已断开")
                }
                refreshBigrRoom()
            }
            else -> {}
        }
    }

    /**
     * Video mode: camera and mic both on, then LiveUtils.openLive with this manager's context.
     */
    fun resetToDefaultMode() {
        liveMode = flagOne
        videoEnabled = true
        audioEnabled = true
        LiveUtils.openLive(context)
    }

    /**
     * Stops both heartbeat paths, the bound interface and the local handler task, whichever one
     * was started.
     */
    fun stopLianMaiService() {
        checkTools()
        iToolsAidlInterface?.stopRoomHeartbeat()
        handler.removeCallbacks(shenhaoHeartTask)
    }

    /**
     * Has no effect unless isLive is set, so repeat calls from events and onDestroy do nothing
     * more. The owner ends the room live, while a guest leaves the seat that getSelfPosBean finds.
     * The heartbeat, camera preview and publishing are then stopped.
     */
    fun stopLianMai() {
        if (isLive) {
            isLive = false
            LiveCommonData.setLiveState(false)
            isClickPush = false
            if (isOwnerOperating()) {
                stopRoomLive().retry(3).enqueue(null)
            } else {
                breakRoomUser(getSelfPosBean().pos).retry(3).enqueue(null)
            }
            stopLianMaiService()
            stopCameraPreview()
            ZegoApiManager.getInstance().zegoLiveRoom.stopPublishing()
        }
    }

    /**
     * Uses fixed 640x480 capture and encoding at 15 fps. The bitrate depends on the seat: pos 0
     * gets 400000, pos 1 gets 200000, and any other pos, such as 3, gets 100000. It reads
     * mCurrentPosBean, which must be set first.
     */
    fun configureEncoder() {
        val config = ZegoApiManager.getInstance().zegoAvConfig
        config.setVideoEncodeResolution(640, 480)
        config.setVideoCaptureResolution(640, 480)
        when (mCurrentPosBean.pos) {
            0 -> config.setVideoBitrate(400000)
            1 -> config.setVideoBitrate(200000)
            else -> config.setVideoBitrate(100000)
        }
        config.setVideoFPS(15)
        ZegoApiManager.getInstance().setZegoConfig(config)
    }

    /**
     * Every view is rebound first; streams are stopped and replayed only when clearStream is true.
     */
    fun resetVideoViews(clearStream: Boolean) {
        for (view in videoList) {
            view.bindData()
        }
        if (clearStream) {
            rebuildStreamList()
        }
    }
}
