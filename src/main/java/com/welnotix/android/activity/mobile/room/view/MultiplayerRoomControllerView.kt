/*
 * Runs a multi-seat stage live room view. It resets room data from the launching intent, loads the
 * layout, and then reacts to lifecycle callbacks from its base class and to the notifications it
 * subscribes to in roomStartLoad. Those notifications and the room info request in getRoomData
 * update shared state: the RoomStageLiveManager in mcManager, which holds the current user's seat
 * index and push flags, and currentProgram, which selects PK or punish handling. Seat changes are
 * pushed into the VideoMultipPlayerView found by R.id.player. PK timing runs through a
 * CountDownWorker, and when it reaches zero it triggers another room info fetch.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.LuckyGiftDialogManager
import com.welnotix.android.activity.mobile.room.MobileHybridManager
import com.welnotix.android.activity.mobile.room.RoomStageLiveManager
import com.welnotix.android.activity.mobile.room.StageInviteDialog
import com.welnotix.android.activity.mobile.room.controller.RoomUnitManager
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.data.LuckyGiftReward
import com.welnotix.android.cloudapi.data.ProgramInfo
import com.welnotix.android.cloudapi.data.RankChangeData
import com.welnotix.android.cloudapi.data.StagePkProgramStatus
import com.welnotix.android.cloudapi.data.StageRoomData
import com.welnotix.android.cloudapi.data.StageWarningData
import com.welnotix.android.cloudapi.data.StreamChangeData
import com.welnotix.android.cloudapi.data.StreamIndexChangeData
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.config.Enums
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.api.callJs
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.MEME_LIVEROOM
import com.welnotix.android.modules.live.Screen
import com.welnotix.android.room.BaseRoomControllerView
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsUtils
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
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.startDown
import com.welnotix.android.widget.RoomBannerRunwayView
import com.welnotix.android.framework.widget.dialog.StandardDialog
import com.welnotix.android.widget.dialog.stage.StageTimeDownDialog
import com.welnotix.android.widget.dialog.stage.StartStageVoteDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.lang.reflect.Method

import org.json.JSONException
import org.json.JSONObject

/**
 * Overrides the base room hooks roomStartLoad, roomDataLoad, roomStop, roomStopLoad and
 * roomDestoryLoad. Work is split across them: observers and listeners are added in roomStartLoad
 * and removed in roomStopLoad, and the preview dialog and runway post are cleared in
 * roomDestoryLoad.
 */
@NBSInstrumented
class MultiplayerRoomControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseRoomControllerView(context, attrs, defStyleAttr) {
    /**
     * These are the values currentProgram takes, chosen from a show id by setCurrentProgram.
     * currentProgram starts at -1, which matches none of them until the first mapping.
     */
    companion object {
        //默认
        const val STAGE_PROGRAM_DEFAULT = 0
        //到达PK环节
        const val STAGE_PROGRAM_PK = 1
        //到达惩罚环节
        const val STAGE_PROGRAM_PUNISH = 2
    }
    /**
     * Used as the tag of the room info request in getRoomData.
     */
    val TAG: String = "MultiplayerRoomControllerView"

    /**
     * Created on the first roomDataLoad and used only to post and remove showRunway. Before that
     * it is null, so the removeCallbacks calls in roomStop and roomDestoryLoad are skipped by the
     * ?. call.
     */
    var mhandler :Handler?=null
    /**
     * Holds the refresh flag from the last roomDataLoad. showRunway reads it later to decide
     * whether an existing runway view may be reused.
     */
    var mRefresh = false
    
    /**
     * Created lazily by checkMcManager and set to null in roomStopLoad and roomDestoryLoad.
     * Several handlers below use it with !! after onDataChanged has called checkMcManager.
     */
    var mcManager: RoomStageLiveManager? = null
    /**
     * Built once by showPreview and then reused. resetPreview and roomDestoryLoad drop it, so the
     * next showPreview builds a new dialog with a new dismiss listener.
     */
    var previewDialog: StageVideoDialog? = null

    /**
     * Replaced by a new dialog on each stage invite. A later repull of type 7 for the current user
     * dismisses whichever dialog is held here.
     */
    var inviteDialog: StageInviteDialog? = null


    /**
     * Registered with the stream player in roomStartLoad and removed in roomStopLoad.
     */
    var streamPlayListener: BaseOnStreamPlayListener = object : BaseOnStreamPlayListener() {
        override fun onStreamPull(stream: String?, success: Boolean, code: Int) {
            // A failed pull with a non-null stream id is passed to the player view, which checks
            // that stream. Successful pulls and null ids are ignored.
            if (!success && stream != null) {
                findViewById<VideoMultipPlayerView>(R.id.player)?.checkStream(stream)
            }
        }

        override fun onFirstStreamArrive(streamID: String?, width: Int, height: Int) {
            // The first frame ends the START_ROOM_LIVE timing started in roomStartLoad and reports
            // the cost against the stream id, or against an empty id when it is null.
            EnterRoomEventHelper.sendUserEnterRoomEvent(true)
            val cost = TimeStatisticsUtils.end(TimeStatisticsUtils.START_ROOM_LIVE, 1000, true)
            MemeReporter.instance.reportFirstFrameCostTime(streamID ?: "", cost)
        }
    }

    private var runwayView: RoomBannerRunwayView? = null
    /**
     * Posted 5500 after each roomDataLoad. On a refresh, an existing runway view only replays its
     * first runway; if none exists, one is added but not started. On a non-refresh load, a new
     * runway view is always added and then started.
     */
    private val showRunway = Runnable {
        if (mRefresh) {
            runwayView?.showFirstRunWay() ?: let {
                runwayView = RoomUnitManager.addRunwayView(findViewById(R.id.roomRunwayView),findViewById(R.id.planeSvga))
            }
        } else {
            runwayView = RoomUnitManager.addRunwayView(findViewById(R.id.roomRunwayView),findViewById(R.id.planeSvga))
            runwayView?.showFirstRunWay()
        }
    }
    /**
     * Drives the PK countdown. startCalutePkTime cancels and replaces it, and it is also cancelled
     * by roomStop and by the hide branch of ISSUE_STAGE_PK_SHOW_TIME_DIALOG.
     */
    private var countDownWorker: CountDownWorker? = null
    
    /**
     * Holds one of the STAGE_PROGRAM_ values once setCurrentProgram has run, and -1 before that.
     */
    private var currentProgram: Int = -1
    /**
     * Stores the remaining time from a stage 1 status. It is used to restart the countdown when
     * the time dialog closes.
     */
    var timeRemain: Long = 0
    
    /**
     * The view registers with RoomRouter using an extension type read before initData clears and
     * reloads LiveCommonData. The layout must be inflated before setTag4Keep, since its
     * findViewById calls find nothing otherwise.
     */
    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.layout_multiplayer_room_fragment, this)
        initData()
        setTag4Keep()
    }

    /**
     * Sets up everything the later hooks depend on: timing, the stream room login, the play
     * listener, every observed notification key, and the shared room widgets.
     */
    override fun roomStartLoad() {
        super.roomStartLoad()
        // Starts the timer that onFirstStreamArrive ends.
        TimeStatisticsUtils.start(TimeStatisticsUtils.START_ROOM_LIVE)
        ZegoApiManager.getInstance().resetSDK(false)
        // Logs into the stream room and attaches streamPlayListener before any stream is started.
        StreamPlayerManager.StreamPlayer.loginRoom(MEME_LIVEROOM);
        StreamPlayerManager.StreamPlayer.addStreamPlayListener(streamPlayListener)
        // Each key registered here is routed to onDataChanged. roomStopLoad removes all of them
        // with a single removeObserver call.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_PREVIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_OPEN_CONTROL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHECK_MIC_STATE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_USER_START_STREAM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_INVITE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_INFO_REPULL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_AGREE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_STREAM_CHANGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_REJECT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_INDEX_CHANGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_STAGE_WARNING, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_PUSH_FAIL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_HAS_LIVE_BROADCAST_PERMISSION, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_INFO_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_PROGRAM_UPDATE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LUCKY_GIFT_REWARD, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_PK_SHOW_TIME_DIALOG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_PK_STATUS_CHANGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MONSTER_IS_COMING, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_INFO_REPULL, this)

        // Hands the runway, gift track and hybrid web containers from this layout to
        // RoomUnitManager.
        RoomUnitManager.addRunwayView(findViewById(R.id.roomRunwayView))
        RoomUnitManager.addGiftTrackLayout(findViewById(R.id.layoutRoomGift), findViewById(R.id.roomBottomView))
        RoomUnitManager.addMobileHybridActivityView(findViewById(R.id.layoutHybirdWebview), findViewById(R.id.layoutControl))
        // The gift track margin is the screen width multiplied by the 4:3 screen scale, then
        // truncated to an Int.
        val trackMargin = (DisplayUtils.widthPixels * Screen.SCREEN_4_3.scale).toInt()
        RoomUnitManager.checkGiftTrackPosition(trackMargin)
    }

    /**
     * Stops playback, the PK countdown and any pending runway post, then records the stream close
     * time. Observers stay registered until roomStopLoad.
     */
    override fun roomStop() {
        super.roomStop()
        mhandler?.removeCallbacks(showRunway)
        findViewById<VideoMultipPlayerView>(R.id.player)?.stopPlayer()
        countDownWorker?.cancel()
        StreamPlayerManager.StreamPlayer.stopAllPlayingStream()
        LiveWatchTimeRecoder.recodCloseStreamTime( System.currentTimeMillis() )
    }

    /**
     * Destroys the stage manager and unregisters the observers and the play listener. Any
     * onDataChanged after this would create a new manager through checkMcManager.
     */
    override fun roomStopLoad() {
        super.roomStopLoad()
        mcManager?.onDestroy()
        mcManager = null
        DataChangeNotification.getInstance().removeObserver(this)
        StreamPlayerManager.StreamPlayer.removeStreamPlayListener(streamPlayListener)
    }

    /**
     * mRefresh is stored here so that showRunway, which runs 5500 later on mhandler, can tell
     * whether this load was a refresh.
     */
    override fun roomDataLoad(refresh: Boolean) {
        mRefresh=refresh
        super.roomDataLoad(refresh)
        // Handler() binds to the looper of the thread that runs roomDataLoad.
        if(mhandler==null)mhandler=Handler()
        mhandler?.postDelayed(showRunway, 5500)

        RoomUnitManager.clearGiftTrack()
        // Counts this entry and stamps both the watch start time and the enter time with the same
        // clock reading.
        LiveWatchTimeRecoder.enterRoomCount++
        LiveWatchTimeRecoder.recodStartWatchTime( System.currentTimeMillis() )
        LiveWatchTimeRecoder.recodEnterWatchTime( System.currentTimeMillis() )
        // Through CommandCenter it requests the admin list, connects the socket with the room id,
        // near-entry flag and extra info, and requests star info for the star id.
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_ADMIN_LIST, LiveCommonData.getRoomId()))
        CommandCenter.instance().exeCommand(Command(
                CommandID.CONNECT_SOCKET,
                LiveCommonData.getRoomId(), LiveCommonData.isShowNearEntry(),
                LiveCommonData.getRoomExtraInfo()
            ))
        CommandCenter.instance().exeCommand(
            Command(
                CommandID.REQUEST_STAR_INFO,
                LiveCommonData.getStarId(),
                true, false
            )
        )
        LiveCommonData.setStarInfoResult()
        DataChangeNotification.getInstance().notifyDataChanged(
            IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM
        )
        SensorsUtils.instance.reportEntryRoomType()
        // The vote button forwards to the hybrid web page through voteStar.
        findViewById<ImageView>(R.id.button_vote).setOnClickListener { voteStar() }
        // The room info fetch comes last. Its success path sets room type, host, members, seats
        // and program state.
        getRoomData()
    }

    /**
     * The dismiss listener is cleared before dismissing, so teardown does not run the showPreview
     * listener, which can start a push or bind a preview view.
     */
    override fun roomDestoryLoad() {
        super.roomDestoryLoad()
        mcManager = null
        previewDialog?.let {
            it.setOnDismissListener(null)
            previewDialog?.dismiss()
        }
        mhandler?.removeCallbacks(showRunway)
        previewDialog = null
    }

    
    /**
     * Clears LiveCommonData and reloads it from the hosting activity's intent. With no activity,
     * setup receives null and the new_user flag defaults to false. The view type is fixed at 5 and
     * the room is marked not live.
     */
    private fun initData() {
        LiveCommonData.clear()
        LiveCommonData.setup(activity?.intent)
        LiveCommonData.setmVtype(5)
        LiveCommonData.setLiveState(false)
        LiveCommonData.setNewUser(activity?.intent?.getBooleanExtra("new_user", false) ?: false)
        
    }

    /**
     * checkMcManager runs before the switch and always leaves mcManager non-null, so the branches
     * that use mcManager!! find a manager.
     */
    override fun onDataChanged(issue: IssueKey, data: Any?) {
        super.onDataChanged(issue, data)
        checkMcManager()
        when (issue) {
            IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM -> {
                // If the user is neither live nor has a push requested, the activity finishes at
                // once. Otherwise a confirmation dialog appears whose leave button finishes it.
                if (!mcManager!!.isLive && !mcManager!!.isClickPush) {
                    activity?.finish()
                }else {
                    mcManager?.apply {
                        showCloseDialog(
                            this@MultiplayerRoomControllerView.context,
                            "正在进行连麦。离开直播间将断开连麦",
                            "离开",
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog?.dismiss()
                                this@MultiplayerRoomControllerView.activity?.finish()
                            }
                        )
                    }
                }
            }
            IssueKey.ISSUE_OPEN_PREVIEW -> {
                // data must be an Int seat index; any other payload makes this cast throw.
                var index = data as Int
                mcManager?.apply {
                    // Acts when no preview is running and no audio push is requested, or when the
                    // tapped seat is the user's own. Example: with isPreview true and micIndex 2,
                    // tapping seat 3 does nothing, while tapping seat 2 proceeds.
                    if ((!isPreview && !(isAudio && isClickPush)) || index == micIndex) {
                        micIndex = index
                        if (isClickPush) {
                            showMiCancel(this@MultiplayerRoomControllerView.context)
                        } else if (isPreview) {
                            showPreview()
                        } else {
                            showMicOption(this@MultiplayerRoomControllerView.context)
                        }
                    }
                }
            }
            IssueKey.ISSUE_STAGE_AGREE -> {
                // Sets the user's seat and invite flag, then picks video or audio by the data type
                // as judged by VideoMultipPlayerView.isMcVideo, and opens the matching flow
                // through LiveUtils.
                if (data is StageRoomData) {
                    mcManager?.micIndex = data.index
                    mcManager?.isInvite = true
                    if (VideoMultipPlayerView.isMcVideo(data.type)) {
                        mcManager?.isAudio = false
                        LiveUtils.openLive(getContext())
                    } else {
                        LiveUtils.openAudio(getContext())
                        mcManager?.isAudio = true
                    }
                }
            }
            IssueKey.ISSUE_LIVE_OPEN_CONTROL -> {
                mcManager?.apply {
                    showMicLiveOption(this@MultiplayerRoomControllerView.context)
                }
            }
            IssueKey.ISSUE_CHECK_MIC_STATE -> {
                // The mic state is checked only while idle: not live, not previewing and no push
                // requested.
                if (!(mcManager!!.isLive || mcManager!!.isPreview || mcManager!!.isClickPush == true)) {
                    mcManager?.checkMicState(data as Int)
                }
            }
            IssueKey.ISSUE_USER_START_STREAM -> {
                LogUtils.d("stage","收到推流推送 " +" 开始获取推流标识进行即构推流")
                mcManager?.apply {
                    // start is passed as the callback to getPushKey, so the push begins only when
                    // getPushKey invokes that callback.
                    getPushKey(mcManager!!.getStramId()) {
                        mcManager!!.start() }
                }
            }
            IssueKey.ISSUE_STAGE_INVITE -> {
                if (data is StageRoomData) {
                        // Each invite builds a new dialog and calls startHeart on the manager.
                        inviteDialog=StageInviteDialog(
                            getContext()
                        )
                        inviteDialog?.show(data)
                        mcManager?.startHeart()
                }
            }
            IssueKey.ISSUE_ROOM_INFO_REPULL ->{
               getRoomData()
            }
            IssueKey.ISSUE_INFO_REPULL -> {
                // Index change data acts on the affected seat for types 7, 3, 2, 10, 8 and 9;
                // other types only refetch. Every payload on this key triggers getRoomData, and
                // the StreamChangeData and RankChangeData checks below then run on the same data.
                if (data is StreamIndexChangeData) {
                    when (data.type) {
                        // Type 7 only closes an invite dialog that is still showing for the
                        // current user.
                        7 -> {
                            if (data.uid == UserUtils.userId) {
                                inviteDialog?.let {
                                    if (it.isShowing)
                                        it.dismiss()
                                }
                            }
                        }

                        // Types 3 and 2 differ only in toast text. Both clear the current user's
                        // push request, empty the seat and run checkSelf.
                        3 -> {
                            if (data.uid == UserUtils.userId) {
                                PromptUtils.showToast("${data.user_infos.nick_name} 暂时没有接听你的连麦，等下再试吧")
                               mcManager?.isClickPush=false
                            }
                            findViewById<VideoMultipPlayerView>(R.id.player)
                                .getAssignVideoView(data.index)?.showAdd("")
                            checkSelf(data.uid)

                        }
                        2 -> {
                            if (data.uid == UserUtils.userId) {
                                PromptUtils.showToast("${data.user_infos.nick_name} 暂时拒绝了你的连麦，等下再试吧")
                                mcManager?.isClickPush=false
                            }
                            findViewById<VideoMultipPlayerView>(R.id.player)
                                .getAssignVideoView(data.index)?.showAdd("")
                            checkSelf(data.uid)

                        }
                        // Type 10 shows a weak connection toast, naming the other user when the
                        // affected user is not the current one, then empties the seat and runs
                        // checkSelf.
                        10 -> {
                            if (data.uid == UserUtils.userId) {
                                PromptUtils.showToast("您网络状态不佳，与其的连麦已断开")
                            } else {
                                PromptUtils.showToast("${data.user_infos.nick_name}网络状态不佳，与其的连麦已断开")
                            }
                            findViewById<VideoMultipPlayerView>(R.id.player)
                                .getAssignVideoView(data.index)?.showAdd("")
                            checkSelf(data.uid)

                        }
                        // Types 8 and 9 run checkSelf, then empty the seat with no toast.
                        8,9 -> {
                            checkSelf(data.uid)
                            findViewById<VideoMultipPlayerView>(R.id.player)
                                .getAssignVideoView(data.index)?.showAdd("")
                        }
                    }
                    getRoomData()
                }else{
                    getRoomData()
                }
                if (data is StreamChangeData) {
                    // A move to the same index is ignored. When the current user moves, micIndex
                    // follows to_index, and if a preview dialog exists but is hidden, the camera
                    // preview is rebound to the new seat's video view. The displaced user gets
                    // from_index the same way.
                    if (data.from_index != data.to_index) {
                        findViewById<VideoMultipPlayerView>(R.id.player)
                            .indexChange(data.from_index, data.to_index,data.uid,data.replaced_uid)
                        if (data.uid == UserUtils.userId) {
                            // Example: moving to index 1 shows the C position toast unless a PK
                            // program is running.
                            if (data.to_index == 1 && currentProgram != STAGE_PROGRAM_PK) {
                                PromptUtils.showToast("您已经被抱上C位啦")
                            }
                            mcManager?.micIndex = data.to_index
                            previewDialog?.let {
                                if (!it.isShowing) {
                                    mcManager?.setPreviewView(findViewById<VideoMultipPlayerView>(R.id.player)
                                        .getAssignVideoView(data.to_index).findVideoView())
                                }
                            }
                        }
                        if (data.replaced_uid == UserUtils.userId) {
                            mcManager?.apply {
                                // micIndex still holds the user's old seat here, because it is
                                // overwritten only on the next line.
                                if (micIndex == 1 && currentProgram != STAGE_PROGRAM_PK) {
                                    PromptUtils.showToast("您已经暂时移下C位")
                                }

                            }
                            mcManager?.micIndex = data.from_index
                            previewDialog?.let {
                                if (!it.isShowing) {
                                    mcManager?.setPreviewView(findViewById<VideoMultipPlayerView>(R.id.player)
                                        .getAssignVideoView(data.from_index).findVideoView())
                                }
                            }
                        }
                        // After the swap, other users' streams are started in their new slots. The
                        // current user's own id is never pulled here, and a zero id means no user.
                        mcManager?.updateZegoAvConfig()
                            // If the replaced user is not the host, the host's stream is started
                            // in slot 0. If the host was the one replaced, the host's stream is
                            // played in from_index.
                            if (data.replaced_uid != 0L  && data.replaced_uid != UserUtils.userId) {
                                if (data.replaced_uid != LiveCommonData.getHostId()) {
                                    StreamPlayerManager.startStream(
                                        LiveCommonData.getStageStramId(
                                            LiveCommonData.getHostId()
                                        ),
                                        findViewById<VideoMultipPlayerView>(R.id.player)
                                            .getAssignVideoView(0).findVideoView()
                                    )
                                } else {
                                    StreamPlayerManager.startStream(
                                        LiveCommonData.getStageStramId(data.replaced_uid),
                                        findViewById<VideoMultipPlayerView>(R.id.player)
                                            .getAssignVideoView(data.from_index)
                                            .findVideoView()
                                    )
                                }
                        }
                            // The mover's stream is played in to_index unless the mover is the
                            // current user or the id is zero.
                            if (data.uid != 0L && data.uid != UserUtils.userId){
                                StreamPlayerManager.startStream(
                                    LiveCommonData.getStageStramId(data.uid),
                                    findViewById<VideoMultipPlayerView>(R.id.player)
                                        .getAssignVideoView(data.to_index)
                                        .findVideoView()
                                )
                            }
                    }
                }

                // Rank data only refreshes the rank display of its seat.
                if (data is RankChangeData) {
                    findViewById<VideoMultipPlayerView>(R.id.player)
                        .getAssignVideoView(data.index)?.showRankData(data)
                }
            }
            IssueKey.ISSUE_STAGE_STREAM_CHANGE -> {
                if (data is StreamChangeData) {
                    // Types 0 to 4 act on the seat in data.index: 0 empties it, 1 and 3 switch it
                    // to audio or video, and 2 and 4 turn its mic off or on. For the current user
                    // the local camera or mic follows, and a toast appears only when operator_id
                    // differs from the user.
                    val videoView = findViewById<VideoMultipPlayerView>(R.id.player).getAssignVideoView(data.index)
                    when (data.type) {
                        0 -> {
                            videoView?.showAdd("")
                            checkSelf(data.uid)
                        }
                        1 -> {
                            videoView?.showAudio()
                            if (data.uid == UserUtils.userId) {
                                if(data.operator_id != data.uid)
                                {
                                    PromptUtils.showToast("对方暂时关闭了你的摄像头")
                                }
                                mcManager?.setEenableCamera(false)
                            }
                        }
                        2 -> {
                            videoView?.controlMic(false)
                            if (data.uid == UserUtils.userId) {
                                if(data.operator_id != data.uid)
                                {
                                    PromptUtils.showToast("对方暂时关闭了你的麦克风")
                                }
                                mcManager?.setEnableMic(false)
                            }
                        }
                        3 -> {
                            videoView?.showVideo()
                            if (data.uid == UserUtils.userId) mcManager?.setEenableCamera(true)
                        }
                        4 -> {
                            videoView?.controlMic(true)
                            if (data.uid == UserUtils.userId) mcManager?.setEnableMic(true)
                        }
                    }
                }
            }
            IssueKey.ISSUE_STAGE_REJECT -> {
                // Empties the seat held in micIndex and stops the camera preview.
                findViewById<VideoMultipPlayerView>(R.id.player)?.apply {
                    getAssignVideoView(mcManager!!.micIndex)?.showAdd("")
                }
                mcManager?.stopCameraPreview()
            }
            IssueKey.ISSUE_STAGE_STAGE_WARNING -> {
                if (data is StageWarningData) {
                    // Shows the reason in a single-button dialog that a tap outside cannot close.
                    StandardDialog(
                        getContext()
                    ).apply {
                        setContentText(data.reason)
                        setPositiveButtonTextResId(R.string.configure)
                        setNegativeButtonVisible(false)
                        setCanceledOnTouchOutside(false)
                    }.show()
                }
            }
            IssueKey.ISSUE_ROOM_REFRESH -> {
                // A String payload goes to the player's checkStream. Any other payload runs a full
                // refresh.
                if(data is String){
                    findViewById<VideoMultipPlayerView>(R.id.player)?.checkStream(data)
                }else{
                    refresh()
                }
            }
            IssueKey.ISSUE_STAGE_PUSH_FAIL -> {
                // Clears the invite and push flags, so a later audio push in handleAudio goes
                // through userApply again.
                mcManager?.apply {
                    isInvite = false
                    isClickPush = false
                    stopCameraPreview()
                    refresh()
                }
            }
            IssueKey.ISSUE_HAS_LIVE_BROADCAST_PERMISSION -> {
                // Opens the same preview flow that ISSUE_OPEN_PREVIEW uses.
                showPreview()
            }
            IssueKey.ISSUE_INFO_REFRESH -> {
                // Reopens the audio or video flow to match the manager's current mode.
                if (mcManager!!.isAudio == true) {
                    LiveUtils.openAudio(getContext())
                } else {
                   LiveUtils.openLive(getContext())
                }
            }
            IssueKey.ISSUE_STAGE_PROGRAM_UPDATE -> {
                if (data is ProgramInfo) {
                    // Once a program update arrives, getRoomData no longer restores a PK countdown
                    // from room info. Example: show id 1 keeps the PK controls, while show id 2
                    // maps to punish and hides them through pkEnd.
                    missedPkStartPush = false
                    var showId = data.show_info.show_id
                    setCurrentProgram(showId)
                    if (currentProgram != STAGE_PROGRAM_PK) pkEnd()
                }
            }
            IssueKey.ISSUE_STAGE_PK_SHOW_TIME_DIALOG -> {
                if (data is Boolean) {
                    // A false value during PK restarts the countdown from timeRemain minus 2000
                    // when that stays positive. For example, 15000 gives 13000, but 1500 stays
                    // 1500. A true value, or any value outside PK, cancels the countdown and hides
                    // its layout.
                    if (!data && currentProgram == STAGE_PROGRAM_PK) {
                        startCalutePkTime(if (timeRemain - 2000 > 0) timeRemain - 2000 else timeRemain)
                        findViewById<RelativeLayout>(R.id.layStageTime).setVisibleWithTag()
                    } else {
                        countDownWorker?.cancel()
                        findViewById<RelativeLayout>(R.id.layStageTime).visibility = View.GONE
                    }
                }
            }
            IssueKey.ISSUE_STAGE_PK_STATUS_CHANGE -> {
                if (data is StagePkProgramStatus) {
                        setStageStatus(data)
                }
            }
            IssueKey.ISSUE_LUCKY_GIFT_REWARD -> {
                (data as? LuckyGiftReward)?.apply {
                    LuckyGiftDialogManager.showGiftDialog(this)
                }
            }
            IssueKey.ISSUE_MONSTER_IS_COMING -> {
                RoomUnitManager.showGameStartAnim(findViewById(R.id.layoutControl))
            }
            else -> {
            }
        }
    }

    /**
     * Starts true, so room info fetched before any program update may start a PK countdown. The
     * first ISSUE_STAGE_PROGRAM_UPDATE sets it to false, and nothing in this class sets it back.
     */
    private var missedPkStartPush = true

    /**
     * Stops playback, drops the preview dialog and reloads room info. The player view is
     * initialised again from the response in getRoomData.
     */
    private fun refresh() {
        findViewById<VideoMultipPlayerView>(R.id.player)?.stopPlayer()
        resetPreview()
        getRoomData()
    }

    /**
     * Acts only for the current user. It stops the camera preview, stops the push and drops the
     * preview dialog when live, and always clears the push request flag.
     */
    private fun checkSelf(uid: Long) {
        if (UserUtils.userId == uid) {
            mcManager?.stopCameraPreview()
            if (mcManager?.isLive == true) {
                mcManager?.stopPush()
                resetPreview()
            }
            mcManager?.isClickPush = false
        }
    }

    /**
     * Unlike roomDestoryLoad, this leaves the dismiss listener in place before dismissing. The
     * reference is then dropped so showPreview builds a new dialog.
     */
    private fun resetPreview() {
        previewDialog?.let {
            if (it.isShowing)
                previewDialog?.dismiss()
        }
        previewDialog = null
    }

    /**
     * Audio mode skips the dialog: handleAudio starts or requests the push, and the seat shows its
     * audio view. Video mode builds the dialog once and shows it bound to the manager, and the
     * outcome is settled when it is dismissed.
     */
    fun showPreview() {
        checkMcManager()
        if (mcManager!!.isAudio) {
            handleAudio()
            findViewById<VideoMultipPlayerView>(R.id.player).getAssignVideoView(mcManager!!.micIndex)
                .showAudio()
            return
        }
        if (previewDialog == null) {
            previewDialog = StageVideoDialog(
                getContext()
            )
            // On dismissal, an invited user with no push requested starts the push with the camera
            // off and sends mic op 1. If a push is requested or the user is live, the seat's video
            // view becomes the preview target. Otherwise the preview stops and the listener
            // returns. Finally the seat shows audio or video to match the mode.
            previewDialog?.setOnDismissListener { di ->
                findViewById<VideoMultipPlayerView>(R.id.player).getAssignVideoView(mcManager!!.micIndex)
                    ?.let {
                        mcManager?.apply {
                            if (isInvite && !isClickPush) {
                                setEenableCamera(false)
                                getPushKey(getStramId()) {
                                    mcManager!!.start()
                                }
                                controlUserMicOp(1)
                            }
                           if(isClickPush || isLive) mcManager?.setPreviewView(it.findVideoView())
                                else{
                               stopCameraPreview()
                               return@setOnDismissListener
                           }
                            if(isAudio){
                                handleAudio()
                                it.showAudio()
                            }else{
                                it.showVideo()
                            }
                        }
                    }
            }
        }
        previewDialog?.show(mcManager!!)
    }

    /**
     * Always marks a push as requested with the camera off. Invited users start pushing once
     * getPushKey calls back, and others apply for micIndex as a voice seat through userApply.
     */
    private fun handleAudio() {
        mcManager?.apply {
            setEenableCamera(false)
            isClickPush = true
            if (isInvite) {
                getPushKey(getStramId()) {
                    mcManager!!.start()
                }
                controlUserMicOp(1)
            } else {
                userApply(micIndex, "voice")
            }
        }
    }

    /**
     * Builds a manager only when none exists. It is initialised only when an activity is attached.
     */
    fun checkMcManager() {
        if (mcManager == null) {
            mcManager = RoomStageLiveManager()
            activity?.let { mcManager!!.init(it) }
        }

    }

    override fun getVideoEngine(): Enums.VideoEngine {
        return Enums.VideoEngine.ZEGO
    }

    /**
     * CommandMapBuilder binds LOGIN_FINISHED to a method found by the name onLoginFinish, so
     * renaming it or changing its signature breaks that binding.
     */
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>?) {
        super.onLoadCommandMap(commandMap)
        CommandMapBuilder.from(this, commandMap)
            .build(
                CommandID.LOGIN_FINISHED, "onLoginFinish"
            )
    }

    /**
     * Acts only after a successful login with a logged-in user. It reconnects the socket with the
     * same arguments as roomDataLoad, posts the scroll change and hybrid refresh notices, and
     * reloads through refresh.
     */
    fun onLoginFinish(result: CommonResult<*, *>) {
        if (result.resultCode == ResultCode.SUCCESS && UserUtils.isAlreadyLogin) {
            CommandCenter.instance().exeCommand(
                Command(
                    CommandID.CONNECT_SOCKET,
                    LiveCommonData.getRoomId(), LiveCommonData.isShowNearEntry(),
                    LiveCommonData.getRoomExtraInfo()
                )
            )
            DataChangeNotification.getInstance().notifyDataChanged(
                IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM
            )
            refresh()
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFLESH_HYBRID)
        }
    }


    /**
     * Fetches room info for the current room id with retry(3). A failure only sets the room type
     * to STAGE.
     */
    fun getRoomData() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(),ApiV5Service::class.java)
            .getRoomInfo(LiveCommonData.getRoomId()).setTag(TAG).retry(3)
            .setClass(StageRoomInfoResult::class.java)
            .enqueue(object : RequestCallback<StageRoomInfoResult> {
                override fun onRequestSuccess(result: StageRoomInfoResult?) {
                    result?.apply {
                        // Example: type 0 gives a STAGE room, while 1 or any other value gives
                        // INTERACTIVE.
                        if (type == 0) {
                            LiveCommonData.setRoomType(RoomType.STAGE)
                        } else {
                            LiveCommonData.setRoomType(RoomType.INTERACTIVE)
                        }
                        // Copies the live and showing flags into the cached star info room, if one
                        // exists.
                        LiveCommonData.getStarInfoResult()?.data?.room?.apply {
                            isLive=result.isLive
                            isShowing=result.isShow

                        }
                        LiveCommonData.setHostId(result.host.uid)
                        findViewById<StageRoomTitleView>(R.id.roomTitleVIew)?.initData(result)
                        // The member list is stored, then checkMyIndex moves the local preview if
                        // the user's seat changed, and only then is the player view rebuilt from
                        // the result.
                        members.apply {
                            LiveCommonData.setMembersBeans(members.toList())
                            checkMyIndex(this)
                            findViewById<VideoMultipPlayerView>(R.id.player)?.initData(result)
                        }
                        // Mapping current_show_id also unlocks every seat, before the punish
                        // branch below may lock one.
                        setCurrentProgram(result.current_show_id.toLong())
                        if (currentProgram == STAGE_PROGRAM_PK) {
                            // The PK countdown and vote button are restored from room info only
                            // while missedPkStartPush is true and pkStage is 1.
                            if (missedPkStartPush) {
                                result.current_show?.apply {
                                    if (pkStage == 1) {
                                        findViewById<ImageView>(R.id.button_vote).setVisibleWithTag()
                                        startCalutePkTime(pkShowRemain.toLong())
                                    }
                                }
                            }

                        }
                        if (currentProgram == STAGE_PROGRAM_PUNISH) {
                            result.current_show?.apply {
                                findViewById<VideoMultipPlayerView>(R.id.player)?.unlockAll()//解锁所有 在设置锁定
                                // Example: pkStage 1 with index 3 locks seat 3, pkStage 2 locks
                                // only when status is 1, and index -1 locks nothing.
                                if ((pkStage == 1 || (pkStage == 2 && status == 1)) && index != -1) {
                                    findViewById<VideoMultipPlayerView>(R.id.player).getAssignVideoView(index)?.lockStar(true)
                                }
                            }

                        }
                    }
                    // Posted after any successful response, including a null result.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS)

                }

                override fun onRequestFailure(result: StageRoomInfoResult?) {
                    LiveCommonData.setRoomType(RoomType.STAGE)
                }
            })
    }

    /**
     * Runs only while live. At the first member entry for the current user whose index differs
     * from micIndex, it moves the camera preview to that seat's video view, updates the AV config
     * and sets micIndex. The return leaves this whole method because apply is inline.
     */
    private fun checkMyIndex(members: MutableList<StageRoomInfoResult.MembersBean?>?) {
        mcManager?.apply {
            if(isLive && members!=null){
                for(it in members){
                    if(it?.uid==UserUtils.userId&&it.index!=micIndex){
                        stopCameraPreview()
                        setPreviewView(findViewById<VideoMultipPlayerView>(R.id.player).getAssignVideoView(it.index)?.findVideoView())
                        startCameraPreview()
                        updateZegoAvConfig()
                        micIndex=it.index
                        return
                    }
                }
            }
        }
    }

    /**
     * Example: 1 gives PK, 2 gives punish, and any other id gives default. Every call also unlocks
     * all seats, so a lock must be applied after this call.
     */
    private fun setCurrentProgram(showId: Long) {

        currentProgram = when (showId) {
            1L -> STAGE_PROGRAM_PK
            2L -> STAGE_PROGRAM_PUNISH
            else -> STAGE_PROGRAM_DEFAULT
        }
        findViewById<VideoMultipPlayerView>(R.id.player).unlockAll()//解锁所有 在设置锁定
    }


    /**
     * The dialog needs an activity and a fragment manager, but the vote button is shown either
     * way.
     */
    private fun showStageVoteDialog(){
        var mStartStageVoteDialog= StartStageVoteDialog()
        if(activity !=null && getSupportFragmentManager() != null){
            mStartStageVoteDialog.show(getSupportFragmentManager()!!, "mStartStageVoteDialog");
        }
        findViewById<ImageView>(R.id.button_vote).setVisibleWithTag()
    }

    private fun showStageTimeDownDialog(){
        var mStageTimeDownDialog= StageTimeDownDialog()
        if(activity !=null && getSupportFragmentManager() != null){
            mStageTimeDownDialog.show(getSupportFragmentManager()!!, "StageTimeDownDialog");
        }
    }

    /**
     * For start, show and ending statuses: stage 0 opens the vote dialog, 1 stores the remaining
     * time and opens the countdown dialog, and 2 and 3 hide the PK controls. Other stages are
     * ignored. A type containing "warrior" reloads room info, and any other type is ignored.
     */
    private fun setStageStatus(stageStatus: StagePkProgramStatus) {

        if(stageStatus.type == "start" || stageStatus.type == "show" || stageStatus.type == "ending"){
            when(stageStatus.stage){
                0 -> showStageVoteDialog()

                1 -> {
                    timeRemain =  stageStatus.remain
                    showStageTimeDownDialog()
                }

                2 -> {
                    pkEnd()
                }
                3 -> {
                    pkEnd()
                }

            }
        }else if(stageStatus.type.contains("warrior")){
            getRoomData()
        }

    }



    /**
     * Only hides the countdown layout and vote button; the countdown worker is not cancelled here.
     */
    private fun pkEnd(){
        findViewById<RelativeLayout>(R.id.layStageTime).visibility = View.GONE
        findViewById<ImageView>(R.id.button_vote).visibility = View.GONE
    }


    /**
     * The setter stores the reference as given and does not cancel a worker it replaces.
     */
    public fun getCountDownWorker(): CountDownWorker? {
        return countDownWorker;
    }

    public fun setCountDownWorker(countDownWorker: CountDownWorker?) {
        this.countDownWorker = countDownWorker;
    }

    /**
     * Cancels any running countdown, resets the text to white and starts a new one. Each tick
     * above 30 uses the normal background and anything lower uses the warning one. _id remembers
     * the current drawable, so the image is set only on a switch. Example: 31 stays normal, 30
     * switches to warning, and 0 also triggers getRoomData.
     */
    private fun startCalutePkTime(timeRemain: Long) {
        var _id:Int = -1
        countDownWorker?.cancel()
            findViewById<TextView>(R.id.tvCountDown).setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            countDownWorker = findViewById<TextView>(R.id.tvCountDown).startDown(
                timeRemain, 30, 10
            ) { i ->
                if (i > 30) {
                    if (_id != R.drawable.bg_countdown || _id == -1) {
                        findViewById<ImageView>(R.id.imTime).setImageDrawable(
                            ContextCompat.getDrawable(
                                getContext(),
                                R.drawable.bg_countdown
                            )
                        )
                    }
                    _id = R.drawable.bg_countdown
                }else {
                    if (_id != R.drawable.bg_countdow_warning || _id == -1) {
                        findViewById<ImageView>(R.id.imTime).setImageDrawable(
                            ContextCompat.getDrawable(
                                getContext(),
                                R.drawable.bg_countdow_warning
                            )
                        )
                    }
                    _id = R.drawable.bg_countdow_warning
                }

                if (i == 0) {
                    getRoomData()
                }
            }
        findViewById<RelativeLayout>(R.id.layStageTime).setVisibleWithTag()
    }

    /**
     * Sends a JSON message with the artShowVote action to the hybrid web view through callJs. A
     * JSON error is only printed.
     */
    private fun voteStar() {
        try {
            var jsonObject=JSONObject();
            jsonObject.put("action", "bridge.stageRoom.artShowVote");
            callJs(MobileHybridManager.hybird_webview?.atyWebView,jsonObject.toString());
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Tags three views with tag_keep values 0, 1 and 0. Any view that is not found is skipped.
     */
    override fun setTag4Keep() {
        findViewById<ConstraintLayout>(R.id.layoutContent)?.setTag(R.id.tag_keep,0)
        findViewById<ImageView>(R.id.bgVs)?.setTag(R.id.tag_keep,1)
        findViewById<VideoMultipPlayerView>(R.id.player)?.setTag(R.id.tag_keep,0)
    }
}
