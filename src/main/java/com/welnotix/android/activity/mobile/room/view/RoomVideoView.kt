/*
 * Plays the live room's video: it inflates a render surface, listens for room events on the shared
 * DataChangeNotification bus, and starts, refreshes or stops playback through StreamPlayerManager
 * in response. RoomRouter lifecycle calls drive registration: onCreate adds the player listener
 * and the bus observers, and onPause, onDestory and roomStopLoad remove them, so events are
 * handled only after onCreate has run. Playback always goes through refreshLiveRoom or
 * startLiveRoom, which choose the GM plan, a mixed lianmai stream, two single streams or the
 * star's own stream. Player failures feed a Handler retry that in the end marks the room closed,
 * and close events show the recommendation dialog after an invite check.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.valmenix.rtc.VideoManager
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.activity.mobile.room.SupportStarDialogFragment
import com.welnotix.android.activity.mobile.room.view.surface.PlayerRenderView
import com.welnotix.android.activity.mobile.room.view.surface.SingleRoomSurfaceView
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.LoveGroupApi
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.config.VipType
import com.welnotix.android.cloudapi.data.LianMaiStreamInfo
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.GMPlanResult
import com.welnotix.android.cloudapi.result.InviteInfo
import com.welnotix.android.cloudapi.result.LoveDetailResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LOADING_END
import com.welnotix.android.modules.live.LOADING_START
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.MEME_LIVEROOM
import com.welnotix.android.modules.live.ROOMROLE
import com.welnotix.android.modules.live.ROOMTAG
import com.welnotix.android.modules.live.Screen
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.utils.EnterRoomEventHelper
import com.welnotix.android.utils.LiveWatchTimeRecoder
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.TimeStatisticsUtils
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV4Service
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.utils.streamPlayer.StreamOption
import com.welnotix.android.utils.streamPlayer.onStreamPlayListener
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.HybridWindow
import com.welnotix.android.widget.dialog.GameListDialog
import com.welnotix.android.widget.dialog.RoomGmSlidePlanDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 直播间拉流
 */
@NBSInstrumented
class RoomVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), OnDataChangeObserver, onStreamPlayListener, ControllerProxy {
    /**
     * Also the tag for the love group, invite and GM plan requests made here, so
     * RetrofitManager.unregister and cancelWithTag are called with it on pause, stop load and data
     * reload.
     */
    val TAG = javaClass.simpleName
    /**
     * No-arg Handler, so it runs on the looper of the thread that built the view. It carries the
     * retry runnable and the delayed refresh after a V3 mic end, and every pause, stop and destroy
     * path clears it with removeCallbacksAndMessages(null).
     */
    var mHandler = Handler()
    var closeStatusListener: OnCloseStatusListener? = null
    /**
     * Last value from a full-screen game event. With gameOptimization it decides whether remote
     * video is turned off.
     */
    private var isFullScreenGame = false
    /**
     * Read from the preference in onCreate and replaced by ISSUE_GAME_OPTIMIZATION_SWITCH events.
     */
    private var gameOptimization //是否开启游戏优化
            = true

    init {
        // Registering with RoomRouter here is what makes the ControllerProxy callbacks at the end
        // of the class (roomStartLoad, roomDataLoad and the rest) reach this view.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.room_video_view, this)
        // The entry type is reported once here; roomDataLoad skips its own report on the first
        // load through enterRoomByCreate.
        SensorsUtils.instance.reportEntryRoomType()
    }

    /**
     * Looked up with findViewById on every access and not cached, so each use sees the view
     * currently in the layout.
     */
    val render: SingleRoomSurfaceView
        get() = findViewById<View>(R.id.renderView) as SingleRoomSurfaceView

    /**
     * Must run before any event or player callback is handled, and again after onPause, since
     * pause removes everything added here. roomStartLoad and roomDataLoad call it.
     */
    fun onCreate() {
        gameOptimization =
            Preferences.getBoolean("game_optimization_switch", true) //默认开启
        StreamPlayerManager.StreamPlayer.addStreamPlayListener(this)
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_LIVE_ROOM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STOP_VIDEO_STREAM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.FORCE_KISS_ING_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_OFFITIAL_LIVEON, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_OFFITIAL_LIVEOFF, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_START_AUDIO, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP_AUDIO, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_MIXFlow_V3_USERPLAYING, this)
        // addObserver returns the notification instance, so the four keys chained below are
        // registered on the same bus as the lines above.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_END_V3, this)
                .addObserver(IssueKey.REQUEST_UPDATE_LOVE_EXP, this)
                .addObserver(IssueKey.ISSUE_H5_GAME_FULL_SCREEN, this)
                .addObserver(IssueKey.ISSUE_TOOLS_GAME_FULL_SCREEN, this)
                .addObserver(IssueKey.ISSUE_GAME_OPTIMIZATION_SWITCH, this)
        var renderView = render
        renderView.setTag(R.id.tag_keep, 1)
    }

    /**
     * Unlike onPause, this leaves closeStatusListener and paused as they are. closeLiveRoom(false)
     * already stops the stream, resets retries and hides the surface without showing the close
     * status.
     */
    fun onDestory() {
        RetrofitManager.unregister(TAG)
        closeLiveRoom(false)
        mHandler.removeCallbacksAndMessages(null)
        StreamPlayerManager.StreamPlayer.removeStreamPlayListener(this)
        DataChangeNotification.getInstance().removeObserver(this)
        StreamPlayerManager.mSurface = null
        closeDialog()
        mRoomRecommendDialog = null
    }

    fun onPause() {
        RetrofitManager.unregister(TAG)
        // onPause = true keeps the surface layout and visibility, so the view does not blank while
        // paused. paused is set below, so roomDataLoad will re-run onCreate to register the
        // listeners again.
        closeLiveRoom(false, true)
        mHandler.removeCallbacksAndMessages(null)
        StreamPlayerManager.StreamPlayer.removeStreamPlayListener(this)
        DataChangeNotification.getInstance().removeObserver(this)
        StreamPlayerManager.stopPlayingStream()
        StreamPlayerManager.mSurface = null
        closeDialog()
        mRoomRecommendDialog = null
        closeStatusListener = null
        // The nullable cast lets a layout without this view pass through as null instead of
        // throwing.
        val roomCloseStatusView = findViewById<View>(R.id.mRoomCloseStatusView) as RoomCloseStatusView?
        roomCloseStatusView?.listener = null
        paused = true
    }

    /**
     * Dismisses the recommendation dialog only when it is added and not detached. A dialog that
     * was never shown is left alone.
     */
    private fun closeDialog() {
        mRoomRecommendDialog?.let {
            if (it.isAdded
                    && !it.isDetached) {
                it.dismiss()
            }
        }
    }

    var mRoomRecommendDialog: SupportStarDialogFragment? = null
    var mGmPlanDialog: RoomGmSlidePlanDialog? = null
    /**
     * Clears both vertical anchors before setting one, so moving between full, 16:9/4:3 and PK
     * screens never leaves TOP and BOTTOM set together. Any other Screen value leaves both
     * cleared, with the margins unchanged.
     */
    fun changeLogo(screen: Screen) {
        val ivMemeLogo = findViewById<View>(R.id.ivMemeLogo) as ImageView
        val params = ivMemeLogo.layoutParams as RelativeLayout.LayoutParams
        try {
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        } catch (e: NoSuchMethodError) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
        }
        when (screen) {
            Screen.SCREEN_FULL -> {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                params.topMargin = logoFullScreenMarginTop
            }
            Screen.SCREEN_16_9, Screen.SCREEN_4_3 -> {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.bottomMargin = logoSmallScreenMarginBottom
            }
            Screen.SCREEN_PK -> {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                params.topMargin = logoPKScreenMarginTop
            }
            else -> {
            }
        }
        ivMemeLogo.layoutParams = params
    }

    /**
     * Number of retries scheduled since the last stopRetryLiveRoom. retryLiveRoom compares it
     * against its max.
     */
    var retryCount = 0
    /**
     * When non-null, startLiveRoom pulls the lianmai stream or streams instead of the star's own
     * stream. Every stop path and closeLiveRoom set it back to null.
     */
    var mlianMaiInfo: LianMaiStreamInfo?=null

    interface OnCloseStatusListener {
        fun showCloseStatus(show: Boolean)
    }

    override fun onDataChanged(key: IssueKey?, obj: Any?) {
        when (key) {
            // When the room is not live, the closed view is raised only if obj is Boolean true.
            // When it is live, H.265 rooms refresh. A changed rtcType then switches VideoManager
            // and refreshes again, so one event can start playback twice.
            IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS -> {
                LogUtils.i(ROOMTAG, "主播信息请求完成")
                if (!LiveCommonData.getIsLive()) {
                    if (obj is Boolean && obj) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW)
                    }
                } else {
                    if (LiveCommonData.isUseH265()) {
                        refreshLiveRoom()
                    }
                }
                val rtcType: Int = LiveCommonData.getStarInfoResult().getData().getRoom().getRtcType()
                if (!VideoManager.checkVideoType(rtcType)) {
                    VideoManager.updateVideoType(rtcType)
                    refreshLiveRoom()
                }
                refreshLoveExp()
            }
            IssueKey.REQUEST_UPDATE_LOVE_EXP -> refreshLoveExp()
            // The PK screen notification is handled by this same observer (changeLogo) before
            // startLiveRoom, which then takes the lianmai branch because mlianMaiInfo is set.
            IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO -> {
                if (obj == null) {
                    return
                }
                mlianMaiInfo = obj as LianMaiStreamInfo
                LogUtils.i(ROOMTAG, "连麦开始消息...")
                LiveCommonData.setmLianmaiState(true)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE, Screen.SCREEN_PK)
                startLiveRoom()
            }
            IssueKey.ISSUE_NOTIFY_LIANMAI_STOP -> {
                // The info is cleared before the null check, so even a stop message without a
                // payload drops the lianmai info.
                mlianMaiInfo = null
                if (obj == null) {
                    return
                }
                val stop = obj as Message.LianMaiStop
                LogUtils.i(ROOMTAG, "连麦结束消息...$stop")
                // Only a stop for the current star restores the single stream and the room's own
                // screen type. A stop for another star clears the info but leaves the lianmai
                // state true.
                if (stop.getmData().getStop_star_id() == LiveCommonData.getStarId()) {
                    LiveCommonData.setmLianmaiState(false)
                    startLiveRoom(LiveCommonData.getStarId())
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE, LiveCommonData.getScreenType())
                }
            }
            IssueKey.ISSUE_NOTIFY_LIANMAI_START_AUDIO -> {
                if (obj == null) {
                    return
                }
                mlianMaiInfo = obj as LianMaiStreamInfo
                LogUtils.i(ROOMTAG, "用户语音连麦开始")
                LiveCommonData.setmLianmaiState(true)
                startLiveRoom()
            }
            IssueKey.ISSUE_NOTIFY_LIANMAI_STOP_AUDIO -> {
                LogUtils.i(ROOMTAG, "用户语音连麦结束")
                LiveCommonData.setmLianmaiState(false)
                // 清除连麦信息
                mlianMaiInfo = null
                // Playback is not restarted here directly; this only re-requests the star info,
                // and its success is handled in the first branch of this method.
                CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getStarId(), false, false))
            }
            IssueKey.ISSUE_CLOSE_LIVE_ROOM -> {
                LogUtils.i(ROOMTAG, "关闭直播间")
                LiveCommonData.setIsLive(false)
                closeLiveRoom()
            }
            IssueKey.ISSUE_STOP_VIDEO_STREAM -> {
                LogUtils.i(ROOMTAG, "关闭视频流")
                closeLiveRoom()
            }
            IssueKey.FORCE_KISS_ING_MESSAGE -> {
                LogUtils.i(ROOMTAG, "强吻主播")
                processForceKiss(obj)
            }
            IssueKey.ISSUE_SHOW_OFFITIAL_LIVEON -> {
                LogUtils.i(ROOMTAG, "官方直播间准备切换主播了")
                // The nullable cast lets a null payload skip the switch. The new star's stream
                // starts first, and its info is requested after.
                val msg = obj as Message.GMLiveMsg?
                if (msg != null) {
                    val starId = msg.getmData().getStar_id()
                    startLiveRoom(starId)
                    CommandCenter.instance().exeCommand(
                        Command(CommandID.REQUEST_STAR_INFO, starId, true, false))
                }
            }
            IssueKey.ISSUE_SHOW_OFFITIAL_LIVEOFF -> {
                LogUtils.i(ROOMTAG, "官方直播间 下播")
                closeLiveRoom()
            }
            IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE -> {
                closeDialog()
                refreshLiveRoom()
                CommandCenter.instance().exeCommand(
                    Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getStarId(), true, false))
            }
            // The watch end time is recorded before playback stops. The recommendation dialog
            // waits for the asynchronous invite check in getInviteInfo.
            IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE -> {
                LiveCommonData.setIsLive(false)
                LiveWatchTimeRecoder.recodCloseStreamTime(System.currentTimeMillis())
                getInviteInfo {
                    showRecommDialog()
                }
                EnterRoomEventHelper.sendUserEnterRoomEvent(false)
                closeLiveRoom()
            }
            IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW -> {
                LiveCommonData.setIsLive(false)
                getInviteInfo {
                    showRecommDialog()
                }
                closeLiveRoom()
            }
            IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE -> {
                run {
                    if (obj is Screen) {
                        changeLogo(obj)
                    }
                }
            }
            // While the user is on an audio mic, a general refresh is ignored so the mic stream is
            // not replaced.
            IssueKey.ISSUE_ROOM_REFRESH -> {
                if (LiveCommonData.isUserAudioMic()) {
                    return
                }
                refreshLiveRoom()
            }
            IssueKey.ISSUE_LIANMAI_MIXFlow_V3_USERPLAYING -> {
                LogUtils.i(ROOMTAG, "用户V3语音连麦混流成功，开始拉取")
                if (obj is LianMaiStreamInfo) {
                    mlianMaiInfo = obj
                    startLiveRoom()
                }
            }
            IssueKey.ISSUE_LIANMAI_END_V3 -> {
                mlianMaiInfo = null
                LogUtils.i(ROOMTAG, "用户V3语音连麦结束")
                // The delayed refresh sits on mHandler, so a pause, stop load or destroy within
                // 2000 ms cancels it.
                mHandler.postDelayed({ refreshLiveRoom() }, 2000)
            }
            // The toast shows only on leaving a full-screen game (true to false) with optimization
            // on. isFullScreenGame is updated even during the three PK modes, but remote video is
            // only toggled outside them.
            IssueKey.ISSUE_TOOLS_GAME_FULL_SCREEN, IssueKey.ISSUE_H5_GAME_FULL_SCREEN-> {
                if(obj != null){
                    if(gameOptimization && isFullScreenGame && !(obj as Boolean)){
                        PromptUtils.showToast("已退出全屏游戏，自动恢复视频码率")
                    }
                    isFullScreenGame= obj as Boolean
                    if (RoomPkRouter.isInFrouPk() || RoomPkRouter.isInPunishPk() || RoomPkRouter.isInRacePk()) {
                        return
                    }
                    if(gameOptimization){
                        StreamPlayerManager.enableRemoteVideo(!isFullScreenGame)
                    }
                }

            }
            // Only the transitions matter. For example, with before false, the new value true and
            // a full-screen game, remote video is turned off; with before true, new false and a
            // full-screen game, it is turned back on. Every other combination changes nothing.
            IssueKey.ISSUE_GAME_OPTIMIZATION_SWITCH -> {
                if (obj != null) {
                    var before = gameOptimization
                    gameOptimization = obj as Boolean
                    if (RoomPkRouter.isInFrouPk() || RoomPkRouter.isInPunishPk() || RoomPkRouter.isInRacePk()) {
                        return
                    }
                    if(!before && gameOptimization && isFullScreenGame){
                        StreamPlayerManager.enableRemoteVideo(false)
                    }
                    if(before && !gameOptimization && isFullScreenGame){
                        StreamPlayerManager.enableRemoteVideo(true)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Stores the result only when code is 1. Failures are ignored, so the last stored detail
     * stays.
     */
    private fun refreshLoveExp() {
        LoveGroupApi.getStarLoveGroupInfo(LiveCommonData.getRoomId(), TAG, object : RequestCallback<LoveDetailResult> {
            override fun onRequestSuccess(result: LoveDetailResult?) {
                if (result != null && result.getCode() == 1) {
                    LiveCommonData.setLoveDetailResult(result)
                }
            }

            override fun onRequestFailure(result: LoveDetailResult?) {}
        })
    }

    /**
     * Skipped during three-way PK and while an activity page shows. The fragment is created once
     * and reused, so the checks below keep it from being shown twice.
     */
    private fun showRecommDialog() {
        if (RoomPkRouter.isInThreePk()) {
            return
        }
        if (HybridWindow.showActivityView()) {
            // 活动页显示中，不弹框
            return
        }
        //显示关闭页
        if (mRoomRecommendDialog == null) {
            mRoomRecommendDialog = SupportStarDialogFragment()
        }
        val context_ = ActivityManager.scanForActivity(context)
        if (context_ != null && context_ is FragmentActivity) {
            val activity = context_
            if (!activity.isFinishing) {
                run {
                    if (mRoomRecommendDialog != null) {
                        // Shown only if its dialog is not showing, it is neither added nor
                        // visible, it is not already in the fragment manager and it is not being
                        // removed.
                        var isShowing = mRoomRecommendDialog!!.dialog != null && mRoomRecommendDialog!!.dialog!!.isShowing
                        if (!isShowing) {
                            if (!mRoomRecommendDialog!!.isAdded && !mRoomRecommendDialog!!.isVisible) {
                                if (!activity.supportFragmentManager.fragments.contains(mRoomRecommendDialog) &&
                                        !mRoomRecommendDialog!!.isRemoving) {
                                    // Not shown while an H5 page is open or a game from
                                    // GameListDialog is running.
                                    if(!LiveCommonData.isH5Open() && !GameListDialog.isGameing) {
                                        mRoomRecommendDialog!!.showImmediately(activity.supportFragmentManager, "SupportStarDialogFragment")
                                    } //H5游戏打开时不弹出推荐页
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The callback runs on failure, and on success unless the status is 3 or the room was entered
     * from this same PK room. A null result gives a null status, which is not 3, so the callback
     * still runs.
     */
    fun getInviteInfo(starNotPk: () -> Unit = {}){
        val result = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
                .getInviteInfo(LiveCommonData.getRoomId())
        result.setTag(TAG).enqueue(object : NetCallBack<InviteInfo>() {
            override fun onRequestSuccess(result: InviteInfo?) {
                if (result?.getStatus() != 3
                        && LiveCommonData.getJumpFromPkRoomId() != LiveCommonData.getRoomId()) {
                    starNotPk()
                }
            }

            override fun onRequestFailure(result: InviteInfo?) {
                starNotPk()
            }
        })
    }

    var use2stream = true

    /**
     * Two single streams are used only for a LianMaiStart with exactly two single streams.
     * Otherwise the mixed rtmp/flv urls go to the top-left view, with a missing url passed as an
     * empty string.
     */
    private fun startPull2LianmaiStream(streamId:Long) {
        mlianMaiInfo?.let {
            use2stream = it is Message.LianMaiStart && it.getSingle_streams()?.isNotEmpty() == true &&
                    it.getSingle_streams().size == 2
            showLianMaiSurface(use2stream)
            if (!use2stream) {
                val option = StreamOption()
                option.rtmpUrls = arrayOf(it.get_rtmp_url() ?: "" )
                option.flvUrls = arrayOf(it.get_flv_url()?:"")
                LogUtils.i(TAG, "拉取pk混流地址 ： " + (it?.get_stream_id()?:streamId.toString()) + " ")
                // Falls back to the passed streamId when the info has no stream id.
                StreamPlayerManager.startPreview(it.get_stream_id() ?:streamId.toString(),
                        render.findViewById<PlayerRenderView>(R.id.topLeftRender).getRenderView(),
                        ROOMROLE.AUDIENCE,
                        true, option)
            } else {
                (it as? Message.LianMaiStart)?.let { start ->
                    //自己是主播的pk流
                    val pk1id: Long? = if (LiveCommonData.getStarId() == start.getSingle_streams()[0].getUid())
                        start.getSingle_streams()[0].getUid() else start.getSingle_streams()[1].getUid()
                    //客人的pk流
                    val pk2id: Long? = if (LiveCommonData.getStarId() == start.getSingle_streams()[0].getUid())
                        start.getSingle_streams()[1].getUid() else start.getSingle_streams()[0].getUid()
                    StreamPlayerManager.startStream(pk1id.toString() ,
                            render.findViewById<PlayerRenderView>(R.id.topLeftRender).getRenderView())
                    StreamPlayerManager.startStream(pk2id.toString() ,
                            render.findViewById<PlayerRenderView>(R.id.topCenterRender).getRenderView())
                    LogUtils.i(TAG, "拉取pk单流地址 主场：id " + pk1id + " 客场id:" + pk2id)
                }
            }
        }?: showLianMaiSurface(false) //缺少参数的的兼容
    }

    /**
     * Switches the render between one and two surfaces. Both pull paths call it before starting
     * streams, so the target views exist.
     */
    fun showLianMaiSurface(show: Boolean) {
        if (show) {
            render.changeDoubleSurface()
        } else {
            render.changeSingleSurface()
        }
    }

    /**
     * Loading start is announced first; onStreamPull announces loading end on success. Agora needs
     * the render shown before preview.
     */
    fun startLiveRoom(streamId: Long = LiveCommonData.getStarId()) {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_REFRESH_LOADING, LOADING_START)
        val isAgora = VideoManager.isAgora()
        if (isAgora) {
            LogUtils.i("AgoraStreamPlayer", "startPreview")
            render.show()
        }
        if(mlianMaiInfo != null) {
            startPull2LianmaiStream(streamId)
        }
        else {
            showLianMaiSurface(false)
            var option: StreamOption? = null
            // Only a non-empty url starting with rtmp fills the option. Any other non-empty url
            // still produces an option, but with no rtmp urls, and an empty url leaves it null.
            val rtmpUrl = LiveCommonData.getCurStereamUrl(streamId, LiveCommonData.getmVtype())
            if (!TextUtils.isEmpty(rtmpUrl)) {
                option = StreamOption()
                if (rtmpUrl.startsWith("rtmp")) {
                    option.rtmpUrls = arrayOf(rtmpUrl)
                    //如果设备支持h265解码且对应直播间开启了高效模式
                    if (EnvironmentUtils.isSupportH265 && LiveCommonData.isUseH265()) {
                        // Each rtmp url gets "_high-profile" appended, but only when the device
                        // and the room both support H.265.
                        option.rtmpUrls = option.rtmpUrls?.map { it + "_high-profile" }?.toTypedArray()
                    }
                }
            }
            streamId.let {
                // A stream id of 0 falls back to the room id. For example, star 0 in room 88
                // previews stream "88".
                StreamPlayerManager.startPreview(
                        if (streamId == 0L) LiveCommonData.getRoomId().toString() else streamId.toString(),
                        render.findViewById<PlayerRenderView>(R.id.topLeftRender).getRenderView(),
                        ROOMROLE.AUDIENCE,
                        true,
                        option)
            }
        }
        closeStatusListener?.showCloseStatus(false)
    }

    /**
     * Clears the lianmai info and the H.265 flag, so a later start uses the star's own stream
     * until something sets them again. Stopping also resets the retry count.
     */
    fun closeLiveRoom(showClose: Boolean= true, onPause:Boolean = false) {
        mlianMaiInfo = null
        LiveCommonData.setUseH265(false)
        if(showClose) {
            closeStatusListener?.showCloseStatus(true)
        }
        StreamPlayerManager.stopPlayingStream()
        stopRetryLiveRoom()
        // Skipped on pause so the surface layout and visibility survive until the room resumes.
        if(!onPause) {
            render.changeSingleSurface()
            render.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivMemeLogo).visibility = View.INVISIBLE
        }

    }

    /**
     * GM rooms always take the plan path. The three PK modes skip refreshing entirely. With
     * checkPkState true, the default, three-way PK also skips startLiveRoom.
     */
    fun refreshLiveRoom(checkPkState: Boolean = true) {
        //官方直播间
        if (LiveCommonData.isGMRoom()) {
            playGmRoom()
            return
        }
        if (RoomPkRouter.isInFrouPk() || RoomPkRouter.isInPunishPk() || RoomPkRouter.isInRacePk()) {
            return
        }
        if(checkPkState) {
            if (!LiveCommonData.isCurrentInThreepk()) {
                startLiveRoom()
            }
        }
        else{
            startLiveRoom()
        }
    }

    fun playGmRoom() {
        // The request is retried up to three times before onRequestFailure raises the closed view.
        val result = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V4(), ApiV4Service::class.java)
            .requestGmRoomPlan(LiveCommonData.getRoomId().toString())
            .retry(3)
        result.setTag(TAG).enqueue(object : NetCallBack<GMPlanResult>() {
            override fun onRequestSuccess(result: GMPlanResult?) {
                if (result != null && !result.getItems().isEmpty()) {
                    LiveCommonData.setGmRoomName(result.getNick_name())
                    LiveCommonData.setGmRoomPic(result.getApp_pic_url())
                    // Only the first item with status 2 and a positive keep_time is played,
                    // because of the return. If no item matches, nothing is started and no closed
                    // view is raised.
                    for (items in result.getItems()) {
                        if (items.getStatus() == 2 && items.getKeep_time() > 0) {
                            LiveCommonData.setStarId(items.getStar_id())
                            LiveCommonData.setGmStarName(items.getNick_name())
                            LiveCommonData.setGmStarPic(items.getPic_url())
                            LogUtils.i(ROOMTAG, "准备播放官方直播间...准备播放 " + items.getStar_id())
                            CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getStarId(), true, false))
                            startLiveRoom()
                            //添加主播为默认的使用者
                            val nickName = items.getNick_name()
                            val picUrl = items.getPic_url()
                            // The GM star is added to both the gift and chat target lists so it
                            // can be chosen there.
                            AudienceUtils.addTargetWithoutCute(LiveCommonData.getGiftTargetList(), LiveCommonData.getStarId(), nickName, picUrl, VipType.NONE, UserRole.STAR.getValue(), 0, true)
                            AudienceUtils.addTargetWithoutCute(LiveCommonData.getChatTargetList(), LiveCommonData.getStarId(), nickName, picUrl, VipType.NONE, UserRole.STAR.getValue(), 0, true)
                            showGmPlanDialog()
                            return
                        }
                    }
                }
            }

            override fun onRequestFailure(result: GMPlanResult?) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW)
            }
        })
    }

    /**
     * Creates the plan dialog once and reuses it on later calls; outside GM rooms nothing is
     * shown.
     */
    fun showGmPlanDialog() {
        if (LiveCommonData.isGMRoom()) {
            if (mGmPlanDialog == null) {
                mGmPlanDialog = RoomGmSlidePlanDialog(context)
            }
            if (mGmPlanDialog != null) {
                mGmPlanDialog!!.show()
            }
        }
    }

    /**
     * Set by onPause and cleared in roomDataLoad after onCreate has re-registered.
     */
    var paused = false
    /**
     * True until the first roomDataLoad, which lets the constructor's entry report stand for the
     * first load.
     */
    var enterRoomByCreate = true

    /**
     * Removes only the pending retry runnable and resets the counter; other posted work stays.
     */
    fun stopRetryLiveRoom() {
        mHandler.removeCallbacks(mRetryRunnnable)
        retryCount = 0
    }

    /**
     * With max 2: the first failure posts a retry (count 1), the second posts another (count 2),
     * and the third marks the room closed. That event's handler here calls closeLiveRoom, which
     * resets the count.
     */
    fun retryLiveRoom(retryMaxCount: Int = 1, retryDelay:Long = 2000) {
        LogUtils.d(ROOMTAG, "retryPlayZego:retryCount=$retryCount")
        if (retryCount >= retryMaxCount) {
            LiveCommonData.setIsLive(false)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW)
        } else {
            mHandler.postDelayed(mRetryRunnnable, retryDelay)
            retryCount++
        }
    }

    /**
     * One shared instance, so removeCallbacks in stopRetryLiveRoom finds the posted retry.
     */
    private val mRetryRunnnable = Runnable { refreshLiveRoom() }

    /**
     * A failed room login allows two retries, 2000 ms apart.
     */
    override fun onLoginRoomStatus(success: Boolean) {
        if (!success) {
            retryLiveRoom(2)
        }
    }

    /**
     * The first frame shows the surface, hides the close status, ends retrying and reports the
     * entry event and the cost of the first frame.
     */
    override fun onFirstStreamArrive(streamID: String?, width: Int, height: Int) {
        render.visibility = View.VISIBLE
        closeStatusListener?.showCloseStatus(false)
        stopRetryLiveRoom()
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_FIRSTFRAME_DECODE_SUCCESS)
        // 首帧成功之后上报进房事件
        EnterRoomEventHelper.sendUserEnterRoomEvent(true)
        val elapsedTime = TimeStatisticsUtils.end(TimeStatisticsUtils.START_ROOM_LIVE, 1000, true)

        MemeReporter.instance.reportFirstFrameCostTime(streamID?: "", elapsedTime)
    }

    override fun onDisConnect(errorCode: Int, roomID: String?) {
        retryLiveRoom(2)
    }

    /**
     * Status 10000105 switches to MEME_LIVEROOM before retrying. Stream pull failures retry twice,
     * 500 ms apart.
     */
    override fun onStreamPull(stream:String?, success: Boolean, statusCode: Int) {
        if (!success) {
            if (statusCode == 10000105) {
                StreamPlayerManager.switchRoom(MEME_LIVEROOM)
            }
            retryLiveRoom(2,500)
        } else {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_REFRESH_LOADING, LOADING_END)
        }
    }

    override fun onKickOut(reason: Int, roomID: String?) {}

    override fun onStreamUpdated() {}

    /**
     * A bare ForceKissBean is wrapped in a ForceKissMessage so both forms take one path. Audio is
     * muted while expires_sec is positive and turned back on otherwise; other payloads change
     * nothing.
     */
    private fun processForceKiss(obj: Any?) {
        if (obj != null) {
            var message: Message.ForceKissMessage? = null
            message = if (obj is Message.ForceKissMessage) {
                obj
            } else if (obj is Message.ForceKissBean) {
                val newf = Message.ForceKissMessage()
                val forceKissDBean = Message.ForceKissMessage.DataDBean()
                forceKissDBean.force_kiss = obj
                newf.data_d = forceKissDBean
                newf
            } else {
                null
            }
            if (message != null) {
                val forceKissBean = message.data_d.force_kiss
                if (forceKissBean != null && forceKissBean.expires_sec > 0) {
                    StreamPlayerManager.StreamPlayer.enableAduio(false)
                } else {
                    StreamPlayerManager.StreamPlayer.enableAduio(true)
                }
            }
        }
    }

    override fun roomStartLoad() {
        onCreate()
    }

    /**
     * Re-registers after a pause, cancels in-flight tagged requests, and closes without the close
     * status before starting again, so the old stream and retries do not carry into the new room
     * data.
     */
    override fun roomDataLoad(refresh: Boolean) {
        if (paused) {
            onCreate()
            paused = false
        }
        RetrofitManager.cancelWithTag(TAG)
        closeLiveRoom(false)
        refreshLiveRoom()
        // 非首次加载时上报进房类型，首次已在构造时上报
        if (!enterRoomByCreate) {
            SensorsUtils.instance.reportEntryRoomType()
        }
        LiveCommonData.setEnterRoomByLeaveDialog(false)
        enterRoomByCreate = false
        SensorsUtils.instance.reportAppViewScreen("A087")
    }

    /**
     * Runs the default roomStop from ControllerProxy first, then stops every playing stream.
     */
    override fun roomStop() {
        super.roomStop()
        StreamPlayerManager.StreamPlayer.stopAllPlayingStream()
    }

    /**
     * Does not set paused, so registration returns through roomStartLoad, or through roomDataLoad
     * only after onPause.
     */
    override fun roomStopLoad() {
        StreamPlayerManager.StreamPlayer.removeStreamPlayListener(this)
        DataChangeNotification.getInstance().removeObserver(this)
        RetrofitManager.cancelWithTag(TAG)
        closeDialog()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Delegates to onDestory, which also clears StreamPlayerManager.mSurface and the
     * recommendation dialog.
     */
    override fun roomDestoryLoad() {
        onDestory()
    }
}
