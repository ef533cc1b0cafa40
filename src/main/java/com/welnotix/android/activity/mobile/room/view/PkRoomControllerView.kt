/*
 * Drives a multi-member PK live room screen. On start it inflates the PK layout, subscribes to a
 * set of notification keys and attaches a stream-play listener. On data load it connects the
 * socket, requests admin and star info, fetches room info once, and then polls it every four
 * seconds. Each fetched StageRoomInfoResult passes through setRoomResult, which caches it in the
 * companion `result`, records host, members, the local user's mic index and the rank-1 winner, and
 * feeds the player, timer and title views. onDataChanged routes PK value, progress, stream, staff,
 * ladder, gift and rank notifications to those views, to dialogs and to the lazily created
 * RoomStageLiveManager; roomStopLoad and roomStop undo the registrations and reset per-room ids.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.LuckyGiftDialogManager
import com.welnotix.android.activity.mobile.room.MutiRandowPkManager
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager
import com.welnotix.android.activity.mobile.room.RoomStageLiveManager
import com.welnotix.android.activity.mobile.room.controller.RoomUnitManager
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.cloudapi.data.LuckyGiftReward
import com.welnotix.android.cloudapi.data.MultiPkLadderResult
import com.welnotix.android.cloudapi.data.PkStaffMessage
import com.welnotix.android.cloudapi.data.StarPKRankWarp
import com.welnotix.android.cloudapi.data.StreamChangeCloseData
import com.welnotix.android.cloudapi.data.StreamChangeData
import com.welnotix.android.cloudapi.result.DataMapResult
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.config.Enums
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.MEME_LIVEROOM
import com.welnotix.android.modules.live.Screen
import com.welnotix.android.room.BaseRoomControllerView
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.EnterRoomEventHelper
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.LiveWatchTimeRecoder
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.TimeStatisticsUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.utils.streamPlayer.BaseOnStreamPlayListener
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.RoomBannerRunwayView
import com.welnotix.android.widget.dialog.multipstarpk.ForceClosePkDialog
import com.welnotix.android.widget.dialog.multipstarpk.StaffWarnDialog
import com.welnotix.android.widget.live.RoomFeedMessageView

import java.lang.reflect.Method

/**
 * Description: PK直播间的控制器
 */
class PkRoomControllerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseRoomControllerView(context, attrs, defStyleAttr) {
    /**
     * CLOSE_CAMERA through OPEN_MIC are compared with StreamChangeData.type in the
     * ISSUE_MULTI_PK_STREAM_CHANGE branch, while ENTER_FAREWELL and FAREWELL_END are compared with
     * the same field in the ISSUE_MULTI_PK_PROGRESS_CHANGE branch. The shared value 4 therefore
     * means different things depending on which notification carried it.
     */
    val CLOSE_CAMERA = 1
    val OPEN_CAMERA = 3
    val CLOSE_MIC = 2
    val OPEN_MIC = 4
    val ENTER_FAREWELL = 4
    val FAREWELL_END = 0

    /**
     * Created on demand by checkMcManager and set back to null in roomStopLoad after onDestroy.
     * The branches that dereference it with !! rely on checkMcManager having run first.
     */
    var mcManager: RoomStageLiveManager? = null

    /**
     * Guards the enter-room event so that it is sent only for the first stream whose first frame
     * arrives on this view.
     */
    var isPullSuccess = false
    var previewDialog: StageVideoDialog? = null
    /**
     * Holds the gift user id from the last ISSUE_PK_SEND_GIFT_SUCCESS. getEndSelectStarId prefers
     * it over winerId, and roomStop resets it to 0.
     */
    var sendGiftId: Long = 0
    /**
     * Holds the uid of the member with rank 1 in the latest room info that setRoomResult
     * processed.
     */
    var winerId: Long = 0   // pk胜者
    var streamPlayListener: BaseOnStreamPlayListener = object : BaseOnStreamPlayListener() {
        // Only failed pulls are handled here. When the stream id is known, the player view is
        // asked to check that stream again.
        override fun onStreamPull(stream: String?, success: Boolean, code: Int) {
            if (!success) {
                if (stream != null) {
                    val player =
                        findViewById<VideoMultiPkPlayerView>(R.id.player)
                    player?.checkStream(stream)
                }
            }
        }

        // The enter event fires once, but the first-frame cost is measured from START_ROOM_LIVE
        // and reported for every stream that delivers a first frame. A null stream id is reported
        // as an empty string.
        override fun onFirstStreamArrive(streamID: String?, width: Int, height: Int) {
            if (!isPullSuccess) {
                isPullSuccess = true
                EnterRoomEventHelper.sendUserEnterRoomEvent(true)
            }
            val end = TimeStatisticsUtils.end(TimeStatisticsUtils.START_ROOM_LIVE, 1000, true)
            MemeReporter.instance.reportFirstFrameCostTime(streamID ?: "", end)
        }
    }

    /**
     * setTag4Keep looks up views inside the inflated layout, so it has to run after inflate;
     * before that, the lookups find nothing.
     */
    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.layout_pk_room_fragment, this)
        setTag4Keep()
    }

    /**
     * Resets the SDK and logs into the stream room before registering observers. Every observer
     * added here is removed in one call by roomStopLoad.
     */
    override fun roomStartLoad() {
        super.roomStartLoad()
        TimeStatisticsUtils.start(TimeStatisticsUtils.START_ROOM_LIVE)
        ZegoApiManager.getInstance().resetSDK(false)
        StreamPlayerManager.StreamPlayer.loginRoom(MEME_LIVEROOM)
        LiveWatchTimeRecoder.enterRoomCount++
        LogUtils.d("roomid", "initData" + LiveCommonData.getRoomId())
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_REPULL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_PK_VALUE_CHANGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_OPEN_CONTROL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHECK_MIC_STATE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_OPEN_CONTROL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_PREVIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_PROGRESS_CHANGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_STREAM_CHANGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_HAS_LIVE_BROADCAST_PERMISSION, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_STAFF_FORCE_OFF, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_STAFF_WARN, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_LADDER_RESULT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LUCKY_GIFT_REWARD, this)
        // The chained calls rely on addObserver returning the notification instance, so the last
        // two keys are registered on the same center.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MONSTER_IS_COMING, this)
            .addObserver(IssueKey.ISSUE_MUTI_PK_USER_RANK_CHANGE, this)
            .addObserver(IssueKey.ISSUE_PK_SEND_GIFT_SUCCESS, this)
        // Paired with removeStreamPlayListener in roomStopLoad; without that call, a stopped room
        // would keep receiving pull callbacks.
        StreamPlayerManager.StreamPlayer.addStreamPlayListener(streamPlayListener)
        // 添加礼物轨道
        RoomUnitManager.addGiftTrackLayout(findViewById<FrameLayout>(R.id.layoutRoomGift))
        //添加webview
        RoomUnitManager.addMobileHybridActivityView(
            findViewById<FrameLayout>(R.id.layoutHybirdWebview),
            findViewById<ConstraintLayout>(R.id.layoutControl)
        )
        // The gift track is positioned below a video area as tall as the screen width times the
        // 4:3 scale, truncated to an int.
        val height = (DisplayUtils.widthPixels * Screen.SCREEN_4_3.scale).toInt()
        RoomUnitManager.checkGiftTrackPosition(height)
    }

    /**
     * Kept across refreshes so that a refresh replays the first runway on the existing view
     * instead of adding another one.
     */
    private var runwayView: RoomBannerRunwayView? = null
    /**
     * On refresh, the runway view is reused when it exists. On a fresh load, a new runway view is
     * always created and shown, even if one was kept. After that, both paths clear the gift track,
     * connect the socket and request admin and star data.
     */
    override fun roomDataLoad(refresh: Boolean) {
        super.roomDataLoad(refresh)
        if (refresh) {
            if (runwayView != null) {
                runwayView!!.showFirstRunWay()
            } else {
                runwayView = RoomUnitManager.addRunwayView(
                    findViewById<FrameLayout>(R.id.roomRunwayView),
                    findViewById<FrameLayout>(R.id.planeSvga)
                )
            }
        } else {
            runwayView = RoomUnitManager.addRunwayView(
                findViewById<FrameLayout>(R.id.roomRunwayView),
                findViewById<FrameLayout>(R.id.planeSvga)
            )
            runwayView?.showFirstRunWay()
        }
        RoomUnitManager.clearGiftTrack()
        ZegoApiManager.getInstance().checkSetVideoCaptureFactory()
        //连接socket
        CommandCenter.instance()
            .exeCommand(Command(CommandID.CONNECT_SOCKET, LiveCommonData.getRoomId(), LiveCommonData.isShowNearEntry(), LiveCommonData.getRoomExtraInfo()))
        // 请求管理员列表
        CommandCenter.instance()
            .exeCommand(Command(CommandID.REQUEST_ADMIN_LIST, LiveCommonData.getRoomId()))
        // 请求明星信息
        CommandCenter.instance()
            .exeCommand(Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getStarId(), true, false))
        LiveCommonData.setStarInfoResult()
        //设置进入直播间的渠道
        SensorsUtils.instance.reportEntryRoomType()
        // Global flag that is set here; nothing in this class clears it.
        SensorsConfig.IS_PK_ROOM = true
        // 多 PK 数据
        val mutiPkInfo = MutiRandowPkManager.mutiPkInfo
        // Sends the click-tracking event only when the stored multi-PK info has an invite whose
        // member_source is 3.
        if(mutiPkInfo!=null){
            val invite_info = mutiPkInfo.invite_info
            if(invite_info!=null&&invite_info.member_source==3){
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b103")
            }
        }
        // The room info is fetched once right away, then getRoomInfoTimely keeps refreshing it
        // every four seconds.
        getRoomData()
        getRoomInfoTimely()
    }

    /**
     * Reads the source room id from the activity intent. When it is 0, the return leaves the whole
     * method, so hasShowAnim stays false and setRoomResult retries on every result. When activity
     * is null, nothing is shown but hasShowAnim still becomes true.
     */
    fun showStarHintAnim() {
        activity?.let {
            val roomId = it.intent.getLongExtra(
                "from_room_id_key",
                0
            )
            if (roomId == 0L)
                return
            val player =
                it.findViewById<VideoMultiPkPlayerView>(R.id.player)
            player.showStarHintAnim(roomId.toString().trim())
        }
        hasShowAnim = true
    }

    var hasShowAnim = false
    /**
     * Tears down what roomStartLoad and roomDataLoad set up: all observers, the stream listener,
     * the player, the polling timer, the live manager, requests tagged TAG, and lucky gift
     * dialogs. The timer is cancelled but kept, so getRoomInfoTimely reuses the same instance
     * later.
     */
    override fun roomStopLoad() {
        super.roomStopLoad()
        DataChangeNotification.getInstance().removeObserver(this)
        StreamPlayerManager.StreamPlayer.removeStreamPlayListener(streamPlayListener)
        findViewById<VideoMultiPkPlayerView>(R.id.player)?.stopPlayer()
        countDownWorker?.cancel()
        mcManager?.onDestroy()
        mcManager = null
        RetrofitManager.unregister(TAG)
        LuckyGiftDialogManager.emptyDialogList()
    }

    override fun roomDestoryLoad() {
        super.roomDestoryLoad()
        LuckyGiftDialogManager.emptyDialogList()
    }
    /**
     * Marks the content layout and the player with value 0 under the tag_keep key, and the PK
     * light image with 1.
     */
    override fun setTag4Keep() {
        findViewById<ConstraintLayout>(R.id.layoutContent).setTag(R.id.tag_keep, 0)
        findViewById<ImageView>(R.id.ivPkLight).setTag(R.id.tag_keep, 1)
        findViewById<VideoMultiPkPlayerView>(R.id.player).setTag(R.id.tag_keep, 0)
    }

    /**
     * checkMcManager runs before dispatch so that the !! dereferences of mcManager in the branches
     * below find an instance.
     */
    override fun onDataChanged(key: IssueKey, data: Any?) {
        super.onDataChanged(key, data)
        checkMcManager()
        when (key) {
            IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM -> {
                // While the user is live or has clicked push, leaving requires confirmation in a
                // dialog that finishes the activity. Otherwise the activity finishes at once.
                if (mcManager!!.isLive || mcManager!!.isClickPush) { // 连麦中
                    mcManager?.showCloseDialog(
                        context,
                        "正在进行连麦。离开直播间将断开连麦",
                        "离开",
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog?.dismiss()
                            activity?.finish()
                        })
                } else {
                    activity?.finish()
                }
            }
            IssueKey.ISSUE_MULTI_PK_REPULL -> {
                getRoomData()
            }
            IssueKey.ISSUE_OPEN_PREVIEW -> {
                showPreView()
            }
            IssueKey.ISSUE_MULTI_PK_PK_VALUE_CHANGE -> {
                if (null != data && data is StarPKRankWarp) {
                    val player =
                        findViewById<VideoMultiPkPlayerView>(R.id.player)
                    player?.setPkValue(data, true)
                }
            }
            // Every progress change refetches room info first. Type FAREWELL_END shows the end
            // result, and type ENTER_FAREWELL starts the farewell phase.
            IssueKey.ISSUE_MULTI_PK_PROGRESS_CHANGE -> { //PK进度发生变化
                getRoomData()
                if (null != data && data is StreamChangeData) {
                    if (data.type.toInt() == FAREWELL_END) {      //直播已经结束 (获奖结果)
                        // A live local user is stopped and sent to their own live room, and the
                        // result dialog is skipped.
                        if (mcManager!!.isLive) {
                            mcManager?.stopLive()
                            LiveUtils.enterMyLiveRoom(context)
                            return
                        }
                        activity?.let {
                            // When a staff warning arrived earlier without a message, the dialog
                            // callback shows a warning with empty text and clears the pending
                            // flag. Otherwise the callback does nothing.
                            val event = if (needShowStaffWarnDialog) {
                                {
                                    getSupportFragmentManager()?.let {
                                        StaffWarnDialog.newInstance("")
                                            .show(it, "StaffWarnDialog")
                                    }
                                    needShowStaffWarnDialog = false
                                }
                            } else {
                                { }
                            }
                            // The dialog receives the cached companion result from the last
                            // completed fetch, because the getRoomData request started above
                            // completes asynchronously.
                            PkRoomHinttDialog().showSelectDialog(
                                context,
                                it.intent.getLongExtra("from_room_id_key", 0),
                                result,
                                getEndSelectStarId(),
                                event
                            )
                        }
                        return
                    }
                    // PK values are cleared for everyone. The PK end dialog with the farewell
                    // duration appears only when the local uid is among the cached members; the
                    // return stops at the first match.
                    if (data.type.toInt() == ENTER_FAREWELL) {    //进入 告别阶段
                        findViewById<VideoMultiPkPlayerView>(R.id.player)?.emptyPkValue()
                        result?.let { result ->
                            result.members?.let {
                                for (mem in it) {
                                    if (mem.uid == UserUtils.userId) {
                                        PKRoomDialogManager.showPKEnd(context, data.duration)
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
            IssueKey.ISSUE_MULTI_PK_STREAM_CHANGE -> {
                // Close data is handled before the type codes. If the closed seat belongs to the
                // local user and someone else performed the close, pushing stops. The seat at
                // data.index is then cleared with onData(null, 0) for every viewer.
                if (data != null && data is StreamChangeCloseData) {
                    if (data.uid == UserUtils.userId && UserUtils.userId != data.operator_id) {
                        mcManager?.stopPush()
                    }
                    val player =
                        findViewById<VideoMultiPkPlayerView>(R.id.player)
                    player.getAssignVideoView(data.index)!!.onData(null, 0)
                    return
                }
                // Data that is neither close data nor StreamChangeData is ignored.
                val streamChangeData: StreamChangeData? = if (data is StreamChangeData) data else null

                if (streamChangeData != null) {
                    val player = findViewById<VideoMultiPkPlayerView>(R.id.player)
                    val assignVideoView = player.getAssignVideoView(streamChangeData.index)
                    when (streamChangeData.type.toInt()) {
                        CLOSE_CAMERA -> {       //关闭摄像头
                            if (streamChangeData.uid == UserUtils.userId) {
                                mcManager?.setEenableCamera(false)
                                // The toast appears only when another user switched off the local
                                // camera. The seat view below updates for every member either way.
                                if (streamChangeData.operator_id != streamChangeData.uid)
                                    PromptUtils.showToast(
                                        "对方暂时关闭了你的摄像头"
                                    )
                            }
                            assignVideoView!!.showAudio()
                        }
                        OPEN_CAMERA -> {         //打开摄像头
                            if (streamChangeData.uid == UserUtils.userId) {
                                mcManager?.setEenableCamera(true)

                            }
                            assignVideoView!!.showVideo()
                        }
                        CLOSE_MIC -> {           //关麦
                            if (streamChangeData.uid == UserUtils.userId) {
                                mcManager?.setEnableMic(false)
                                // Same rule as the camera branch: a toast only when someone else
                                // muted the local user.
                                if (streamChangeData.operator_id != streamChangeData.uid)
                                    PromptUtils.showToast(
                                        "对方暂时关闭了你的麦克风"
                                    )
                            }
                            assignVideoView!!.controlMic(false)
                        }
                        OPEN_MIC -> {            //开麦
                            if (streamChangeData.uid == UserUtils.userId) {
                                mcManager?.setEnableMic(true)
                            }
                            assignVideoView!!.controlMic(true)
                        }
                    }
                }
            }
            IssueKey.ISSUE_ROOM_REFRESH -> {
                // A String payload is a stream id to recheck on the player. Any other payload,
                // including null, stops the player and refetches.
                if((null != data && data is String) ){
                    findViewById<VideoMultiPkPlayerView>(R.id.player)?.checkStream(data)
                }else{
                    refresh()
                }
            }
            IssueKey.ISSUE_HAS_LIVE_BROADCAST_PERMISSION -> {
                showPreView()
            }
            IssueKey.ISSUE_LIVE_OPEN_CONTROL -> {
                mcManager?.showMicLiveOption(context)
            }
            IssueKey.ISSUE_MULTI_PK_STAFF_FORCE_OFF -> {
                // The force-close dialog needs an activity and a fragment manager. The room data
                // is refetched even without them.
                if (activity != null) {
                    getSupportFragmentManager()?.let {
                        ForceClosePkDialog.newInstance().show(it, "ForceClosePkDialog")
                    }
                }
                getRoomData()
            }
            IssueKey.ISSUE_MULTI_PK_STAFF_WARN -> {
                // A warning with a message is shown immediately. A warning without one only sets
                // needShowStaffWarnDialog, which the end-of-PK dialog consumes later. Both paths
                // refetch room data.
                val pkStaffMessage: PkStaffMessage? = if (data is PkStaffMessage) data else null
                pkStaffMessage?.msg?.let { msg ->
                    activity?.also {
                        getSupportFragmentManager()?.let {
                            StaffWarnDialog.newInstance(msg)
                                .show(it, "StaffWarnDialog")
                        }
                    }
                } ?: run {
                    if (activity != null) {
                        needShowStaffWarnDialog = true
                    }
                }
                getRoomData()
            }
            IssueKey.ISSUE_MULTI_PK_LADDER_RESULT -> {
                if (null == data || data !is MultiPkLadderResult) {
                    return
                }
                // Ladder results are ignored while the local user is live. Otherwise the list
                // dialog is shown and the time view is flagged to show its punish dialog.
                if (mcManager?.isLive == true) return
                activity?.let {
                    getSupportFragmentManager()?.let { fragmentManager ->
                        val dialog = PKResultListDialog()
                        dialog.addData(data)
                        dialog.show(fragmentManager, "PKResultListDialog")
                        it.findViewById<MultiPkTimeView>(R.id.multiTimeView)
                            .showPunishDialog = true
                    }
                }
            }

            IssueKey.ISSUE_LUCKY_GIFT_REWARD -> {
                val luckyGift = if (data is LuckyGiftReward) data else null
                luckyGift?.apply {
                    showLuckyGift(this)
                }
            }

            // Registered as an observer, but no action is taken here.
            IssueKey.ISSUE_CHECK_MIC_STATE -> {}
            IssueKey.ISSUE_MONSTER_IS_COMING -> {
                RoomUnitManager.showGameStartAnim(findViewById<ConstraintLayout>(R.id.layoutControl))
            }
            IssueKey.ISSUE_MUTI_PK_USER_RANK_CHANGE -> {// 用户排名变化
                // Map keys are seat ids and values are lists of Gson tree maps. Each entry's
                // avatar is collected. For example, {"7": [{avatar: a}, {avatar: b}]} makes the
                // seat found for "7" show [a, b]. An entry without an avatar key contributes the
                // string "null", and seats that are not MultipStarPkPlayerView are skipped.
                if (data != null && data is DataMapResult<*, *>) {
                    for (key in data.map.keys) {
                        val values: ArrayList<*>? = if (data.map[key] is ArrayList<*>) data.map[key] as ArrayList<*> else  null
                        val labelOfStar = ArrayList<String>()
                        if(values!=null){
                            for (it in values) {
                                if (it is LinkedTreeMap<*, *>) labelOfStar.add(it["avatar"].toString())
                            }
                        }

                        val pkPlay = findViewById<VideoMultiPkPlayerView>(R.id.player)?.getAssignVideoViewById(key.toString())
                        val player: MultipStarPkPlayerView? = if(pkPlay is MultipStarPkPlayerView) pkPlay else null
                        player?.showUsers(labelOfStar)
                    }
                }
            }

            IssueKey.ISSUE_PK_SEND_GIFT_SUCCESS -> {
                val gift = if (data is GiftUserInterface) data else null
                gift?.apply {
                    sendGiftId = gift.giftUserId
                }
            }
            else -> {}
        }
    }

    /**
     * 获取直播间信息
     */
    private fun getRoomData() {
        // Requests are tagged with TAG so that roomStopLoad can cancel them. Failures are ignored,
        // which leaves the current state until the next poll.
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java
        ).getPkRoomInfo(LiveCommonData.getRoomId()).setTag(TAG).setClass(StageRoomInfoResult::class.java)
            .enqueue(object : RequestCallback<StageRoomInfoResult> {
                override fun onRequestSuccess(result: StageRoomInfoResult) {
                    setRoomResult(result)
                }

                override fun onRequestFailure(result: StageRoomInfoResult) {
                }
            })
    }

    /**
     * Set when a staff warning arrives without a message. It is consumed and cleared by the
     * FAREWELL_END dialog callback.
     */
    var needShowStaffWarnDialog = false
    /**
     * Starts at -1, so the first result fires ISSUE_LUCKY_GIFT_PKMODE_CHANGE unless its
     * member_source is -1. After that, the notification fires only when member_source changes.
     */
    var pkmode = -1

    fun getSenGiftId(): Long {
        return sendGiftId
    }

    /**
     * A gift target wins over the rank-1 winner. For example, sendGiftId 0 with winerId 55 returns
     * 55, while sendGiftId 12 returns 12 whatever winerId is.
     */
    fun getEndSelectStarId(): Long {
        var startId = sendGiftId
        if (startId == 0L) {
            startId = winerId
            LogUtils.d("pkjump", "getEndSelectStarId: winerId:$startId ")
        } else
            LogUtils.d("pkjump", "getEndSelectStarId: sendGiftId:$startId ")
        return startId
    }

    fun setRoomResult(result: StageRoomInfoResult?) {
        if (result != null) {
            // The shared companion result is replaced only when
            // CheckUtils.checkNull(result.members) is false. The rest of this method still uses
            // the new result either way.
            if (!CheckUtils.checkNull(result.members))
                PkRoomControllerView.result = result
            checkMcManager()
            LiveCommonData.setRoomType(RoomType.PK)
            LiveCommonData.setPkMode(result.member_source)
            if(pkmode!=result.member_source){
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LUCKY_GIFT_PKMODE_CHANGE)
                pkmode = result.member_source
            }
            changeBackground()
            // The feed filter is shown while progress is below 2, so progress 0 or 1 filters and 2
            // or above does not.
            findViewById<RoomFeedMessageView>(R.id.roomFeedMessageView)?.isFilterShow = result.progress < 2
            LiveCommonData.setHostId(result.host.uid)
            result.members?.toList()?.let {
                LiveCommonData.setMembersBeans(it)
            }
            result.members?.let {
                for (mem in it) {
                    if (mem.uid == UserUtils.userId) {// 自己情况
                        // A micIndex of -1 means no seat has been assigned yet. The first result
                        // that lists the local user assigns the seat and opens live. The continue
                        // skips the rank check for the local user on that pass only.
                        if (mcManager!!.micIndex == -1) {
                            mcManager!!.micIndex = mem.index
                            LiveUtils.openLive(context)
                            continue
                        }
                    }
                    // When several members have rank 1, the last one in the list becomes winerId.
                    if (mem.rank == 1) { //胜者
                        winerId = mem.uid
                    }
                }
            }
            val player = findViewById<VideoMultiPkPlayerView>(R.id.player)
            player?.initData(result)
            // Retried on each result until showStarHintAnim marks the animation as shown.
            if (!hasShowAnim) {
                showStarHintAnim()
            }
            val timeView = findViewById<MultiPkTimeView>(R.id.multiTimeView)
            // These views are looked up without a null check, so the layout must contain
            // multiTimeView and roomTitleVIew.
            timeView.initData(result)
            findViewById<PkRoomTitleView>(R.id.roomTitleVIew).initData(result)
        }
    }

    private fun showPreView() {
        // The dialog is created once and reused. Its dismiss listener re-reads mcManager each
        // time, because roomStopLoad may have cleared it.
        if (previewDialog == null) {
            previewDialog = StageVideoDialog(context)
            previewDialog!!.setOnDismissListener { dialog ->
                if (mcManager == null) {
                    return@setOnDismissListener
                }
                val videoView = findViewById<VideoMultiPkPlayerView>(R.id.player)
                val assignVideoView = videoView.getAssignVideoView(mcManager!!.micIndex)
                if (assignVideoView != null) {
                    // Without a push click or live state, dismissing only stops the camera
                    // preview. Otherwise the preview moves onto the local seat's video view, which
                    // then switches to video.
                    if (!mcManager!!.isClickPush && !mcManager!!.isLive) {
                        mcManager!!.stopCameraPreview()
                        return@setOnDismissListener
                    }
                    mcManager?.setPreviewView(assignVideoView!!.findVideoView())
                    if (mcManager != null) {
                        assignVideoView!!.showVideo()
                    }
                }
            }
        }
        // The !! here depends on callers having run checkMcManager; both callers are onDataChanged
        // branches, which call it first.
        previewDialog?.show(mcManager!!)
    }

    /**
     * 当跳出直播间的时候停止拉流
     */
    override fun roomStop() {
        super.roomStop()
        StreamPlayerManager.StreamPlayer.stopAllPlayingStream()
        sendGiftId = 0
        winerId = 0
        PKRoomDialogManager.fromType = 0
    }
    var countDownWorker: CountDownWorker? = null
    /**
     * Polls room data every 4 s for up to 6 h: 21,600,000 ms / 4,000 ms gives 5,400 ticks. Any
     * running countdown is cancelled, and the same worker is restarted rather than creating a
     * second one.
     */
    fun getRoomInfoTimely() {
        countDownWorker?.cancel()
        if (countDownWorker == null) {
            countDownWorker = object : CountDownWorker((60 * 60 * 6 * 1000).toLong(), (1000 * 4).toLong()) {
                override fun onTick(millisUntilFinished: Long) {
                    getRoomData()
                }

                override fun onFinish() {}
            }
        }
        countDownWorker?.start()
    }

    override fun getVideoEngine(): Enums.VideoEngine {
        return Enums.VideoEngine.ZEGO
    }

    /**
     * Binds LOGIN_FINISHED to a Method looked up by name, so the string must stay equal to the
     * onLoginFinish method name.
     */
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>?) {
        super.onLoadCommandMap(commandMap)
        CommandMapBuilder.from(this, commandMap).build(CommandID.LOGIN_FINISHED, "onLoginFinish")
    }

    private fun refresh() {
        findViewById<VideoMultiPkPlayerView>(R.id.player)?.stopPlayer()
        getRoomData()
    }

    fun onLoginFinish(result: CommonResult<*, *>) {
        // A successful login reconnects the socket with the current room data, notifies the room
        // switcher, stops the player, refetches room info, and refreshes the hybrid view.
        if (result.resultCode == ResultCode.SUCCESS && UserUtils.isAlreadyLogin) {//登录成功 重新请求数据
            CommandCenter.instance().exeCommand(Command(
                CommandID.CONNECT_SOCKET,
                LiveCommonData.getRoomId(),
                LiveCommonData.isShowNearEntry(),
                LiveCommonData.getRoomExtraInfo()
            ))
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM)//连接其他房间
            refresh()
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFLESH_HYBRID);//刷新活动轨道
        }
    }

    private fun checkMcManager() {
        // The manager is initialized only when an activity is available. It is marked as PK before
        // first use.
        if (mcManager == null) {
            mcManager = RoomStageLiveManager()
            activity?.let { mcManager!!.init(it) }
            mcManager?.isPK = true
        }
    }

    private fun changeBackground(){
        // The friend-PK background is used in friend PK mode; every other mode gets the multi-PK
        // background.
        if(LiveCommonData.isInFriendPkMode())
            findViewById<ConstraintLayout>(R.id.layoutControl).background = ContextCompat.getDrawable(context, R.drawable.bg_friend_pk)
        else
            findViewById<ConstraintLayout>(R.id.layoutControl).background = ContextCompat.getDrawable(context, R.drawable.bg_room_multip)
    }

    /**
     * 显示幸运礼物
     */
    private fun showLuckyGift(luckyGift: LuckyGiftReward) {
        LuckyGiftDialogManager.showGiftDialog(luckyGift)
    }

    /**
     * The cached room info is shared by all instances and read by the progress-change branch. TAG
     * tags the room-info requests so that roomStopLoad can cancel them.
     */
    companion object {
        var result: StageRoomInfoResult? = null
        val TAG = "PKRoomFragment"
    }
}
