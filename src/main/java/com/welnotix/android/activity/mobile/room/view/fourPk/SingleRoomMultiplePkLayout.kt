/*
 * Lays out two to six co-streaming hosts in one room, binds each host to a UI frame, and starts
 * that host's video in the matching render view of singleRoomSurfaceView. It also shows PK state
 * on top: a topic label, a countdown, a progress bar and a result badge. Host changes arrive
 * through onStarJoin and onStarExit, which stop every playing stream, pick a layout from the
 * number of live streams, and then re-check the PK progress bar. PK phases come from the parse
 * helper's status callbacks, which share one countdown timer and one main-thread handler. register
 * must run first to attach all listeners; unregister detaches them and cancels the timer and any
 * pending posts.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.config.VideoType
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.activity.mobile.room.view.surface.PlayerRenderView
import com.welnotix.android.activity.mobile.room.view.surface.SingleRoomSurfaceView
import com.welnotix.android.cloudapi.data.RoomTokenMap
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.cloudapi.result.singlepk.PunishPkInfoResult
import com.welnotix.android.cloudapi.result.singlepk.SinglePkInfoResult
import com.welnotix.android.cloudapi.result.singlepk.SinglePkRankInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.ROOMTAG
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.ext.isNull
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.parse.SingleRoomMultiplePkParseHelper
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import kotlinx.android.synthetic.main.single_room_multiple_pk_view.view.*

class SingleRoomMultiplePkLayout : ConstraintLayout, ControllerProxy,
    SingleRoomMultiplePkParseHelper.OnStarJoinListener,
    SingleRoomMultiplePkParseHelper.OnPkStatusChangeListener,
    OnDataChangeObserver {

    // Holds the single active PK countdown; startPkCountDown cancels it before replacing it, so
    // two timers never write tvCountDown at once.
    private var countDownTimer: CountDownWorker? = null
    // Set only from the full-screen game events in onDataChanged. Together with gameOptimization
    // it decides whether newly started streams and remote video are enabled.
    private var isFullScreenGame = false
    // Supplied from outside. While it is null, the layout methods still bind host info to the
    // frames, but they return before any stream starts.
    var singleRoomSurfaceView: SingleRoomSurfaceView? = null

    //用于延迟隐藏PK结果动画
    var mHandler = Handler(Looper.getMainLooper())

    //游戏优化开关是否打开
    private var gameOptimization = true
    // Set to false for zero or one stream and to true for two to six, in handleChatChange.
    private var isMulti: Boolean = true

    // Inflates the PK layout into this view and prepares the six UI frames; the left frames are
    // aligned left, and the bottom-left frame also gets its audio index updated.
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(
        context,
        attr,
        defStyle
    ) {
        // Inflation must come first, because the synthetic frame properties used below are looked
        // up in the inflated children.
        LayoutInflater.from(context).inflate(R.layout.single_room_multiple_pk_view, this, true)

        //左侧UI，左对齐布局
        topLeftUiFrame.followLayoutLeft()
        bottomLeftUiFrame.followLayoutLeft()
        bottomLeftUiFrame.updateAudioIndex()

        //中间PK区UI
        topCenterUiFrame.initPkItemLayout()
        bottomCenterUiFrame.initPkItemLayout()

        //右侧UI
        topRightUiFrame.initPkItemLayout()
        bottomRightUiFrame.initPkItemLayout()
    }

    // Both shorter constructors chain down to the three-argument one, so inflation and frame setup
    // always run.
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    // Does nothing here, although register still calls it right after roomStartLoad.
    override fun roomDataLoad(refresh: Boolean) {

    }

    // Attaches this view to the parse helper's star and PK status callbacks and to the
    // DataChangeNotification keys handled in onDataChanged. roomStopLoad must undo this, or the
    // observers stay attached after the room ends.
    override fun roomStartLoad() {
        // Reads the stored optimization switch, defaulting to on, so the full-screen logic starts
        // from the saved setting.
        gameOptimization = Preferences.getBoolean("game_optimization_switch", true)
        //观察大房间状态
        SingleRoomMultiplePkParseHelper.addStarJoinListener(this)
        SingleRoomMultiplePkParseHelper.addPkStatusChangeListener(this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_LIVE_ROOM, this)
            .addObserver(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, this)
            .addObserver(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE, this)
            .addObserver(IssueKey.ISSUE_PUNISH_SHOW_CONTENT_VIEW, this)
            .addObserver(IssueKey.ISSUE_H5_GAME_FULL_SCREEN, this)
            .addObserver(IssueKey.ISSUE_TOOLS_GAME_FULL_SCREEN, this)
            .addObserver(IssueKey.ISSUE_GAME_OPTIMIZATION_SWITCH, this)
    }

    // Runs the interface's default stop step and then hides the whole PK layout.
    override fun roomStop() {
        super.roomStop()
        this.setGone()
    }

    // Removes the same two helper listeners and this observer from every key it was registered
    // under.
    override fun roomStopLoad() {
        SingleRoomMultiplePkParseHelper.removeStarJoinListener(this)
        SingleRoomMultiplePkParseHelper.removePkStatusChangeListener(this)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    // Stops the countdown and drops every pending handler post, including a queued result
    // fade-out, so nothing touches the views after teardown.
    override fun roomDestoryLoad() {
        stopPkCountDown()
        mHandler.removeCallbacksAndMessages(null)
    }

    // Joining and leaving are handled the same way: the whole layout is rebuilt from the result's
    // current stream list.
    override fun onStarJoin(result: RoomStarResult) {
        handleChatChange(result)
    }

    override fun onStarExit(result: RoomStarResult) {
        handleChatChange(result)
    }

    /**
     * 处理麦上主播状态变更——出入麦
     */
    private fun handleChatChange(result: RoomStarResult) {
        //优先停止所有播放中的流
        StreamPlayerManager.StreamPlayer.stopAllPlayingStream();

        // A null stream list counts as 0, so it takes the single-host branch like one stream does.
        // Example: liveStreams of size 4 goes to changeFourSurface.
        when (result.data.room.liveStreams?.size ?: 0) {
            0, 1 -> {
                isMulti = false
                changeSingleSurface(result)
            }

            2 -> {
                isMulti = true
                changeDoubleSurface(result)
            }

            3 -> {
                isMulti = true
                changeThreeSurface(result)
            }

            4 -> {
                isMulti = true
                changeFourSurface(result)
            }

            5 -> {
                isMulti = true
                changeFiveSurface(result)
            }

            6 -> {
                isMulti = true
                changeSixSurface(result)
            }
        }

        //检查PK状态
        checkPkUIChange()
    }

    // Starts playback of one host's stream into the given render view. Every layout method calls
    // it once per host, inside the login callback.
    fun updateStream(streamId: String, surface: View?) {
        // When the viewer is the host of their own live room, the stream whose id equals their
        // user id is not pulled again.
        if (streamId == "${UserUtils.userId}" && LiveCommonData.isSelfRoomLive()) {
            LogUtils.i(ROOMTAG, "${streamId}主播自己不需要重复推拉流")
            return
        }

        // The RTC type comes from the room's star info, not from the stream entry. The video
        // engine is switched only when checkVideoType reports a mismatch.
        val rtcType = LiveCommonData.getStarInfoResult().data.room.rtcType
        LogUtils.i(
            "LiveStarManager",
            "user RTC type = $rtcType"
        )
        //优化：验证成功直接使用，否则更新
        if (!VideoManager.checkVideoType(rtcType)) {
            VideoManager.updateVideoType(rtcType)
        }
        // Shows the render view's grandparent, which may have been hidden by an earlier layout.
        surface?.parent?.parent?.let {
            (it as? View)?.show()
        }
        // The third argument is false only when gameOptimization and isFullScreenGame are both
        // true. Example: optimization on and full-screen game on gives false; any other
        // combination gives true.
        StreamPlayerManager.startStream(
            streamId,
            surface,
            !gameOptimization || !isFullScreenGame
        );
    }

    /**
     * 1人
     */
    fun changeSingleSurface(result: RoomStarResult) {
        //重置surface视频流
        singleRoomSurfaceView?.changeSingleSurface();
        // With one host this PK overlay is hidden entirely, and the host's stream is taken from
        // the result's user id rather than from liveStreams.
        this.visibility = View.GONE

        val surfaceView = singleRoomSurfaceView ?: return
        updateStream(
            "${result.data.user.id}",
            surfaceView.findViewById<PlayerRenderView>(R.id.topLeftRender).getRenderView()
        );
    }

    /**
     * 2人
     */
    fun changeDoubleSurface(result: RoomStarResult) {
        //重置surface视频流
        singleRoomSurfaceView?.changeDoubleSurface();
        // The two-host layout uses only the top-left and top-center frames; the other four are
        // hidden so frames left from a larger layout do not linger.
        this.visibility = View.VISIBLE

        val signalPkStreamArray = result.data.room.liveStreams
        topLeftUiFrame.visibility = View.VISIBLE
        topCenterUiFrame.visibility = View.VISIBLE
        bottomLeftUiFrame.visibility = View.GONE
        bottomCenterUiFrame.visibility = View.GONE
        topRightUiFrame.visibility = View.GONE
        bottomRightUiFrame.visibility = View.GONE

        //调整左上角的横向权重
        (topLeftUiFrame.layoutParams as LayoutParams).horizontalWeight = 1f
        // Assigning the same params back makes the view request a new layout, so the changed
        // weight takes effect.
        topLeftUiFrame.layoutParams = topLeftUiFrame.layoutParams

        //绑定主播信息
        topLeftUiFrame.bindStarInfo(signalPkStreamArray[0], 2, 1)
        topCenterUiFrame.bindStarInfo(signalPkStreamArray[1], 2, 1)

        val surfaceView = singleRoomSurfaceView ?: return
        // Streams start only after the login callback fires. The RoomTokenMap passed to the
        // callback is not read here.
        startPreviewLogin(signalPkStreamArray) {
            updateStream(
                "${signalPkStreamArray[0].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.topLeftRender).getRenderView()
            );
            updateStream(
                "${signalPkStreamArray[1].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.topCenterRender).getRenderView()
            );
        }
        // Audio is toggled per stream right away, without waiting for the login callback.
        enableAduio(signalPkStreamArray)
    }

    // Applies each stream's isVoice flag to the player for that uid, so audio follows the server
    // state after every host change.
    private fun enableAduio(signalPkStreamArray: List<RoomStarResult.SignalPkStream>) {
        for (signalPkStream in signalPkStreamArray) {
            StreamPlayerManager.StreamPlayer.enableAduio(
                signalPkStream.isVoice,
                "${signalPkStream.uid}"
            )
        }
    }

    /**
     * 3人
     */
    fun changeThreeSurface(result: RoomStarResult) {
        //重置surface视频流
        singleRoomSurfaceView?.changeThreeSurface();
        this.visibility = View.VISIBLE

        // Three hosts use top-left, top-center and bottom-center; the left column keeps a single
        // frame.
        val signalPkStreamArray = result.data.room.liveStreams
        topLeftUiFrame.visibility = View.VISIBLE
        topCenterUiFrame.visibility = View.VISIBLE
        bottomLeftUiFrame.visibility = View.GONE
        bottomCenterUiFrame.visibility = View.VISIBLE
        topRightUiFrame.visibility = View.GONE
        bottomRightUiFrame.visibility = View.GONE

        //调整左上角的横向权重
        (topLeftUiFrame.layoutParams as LayoutParams).horizontalWeight = 1f
        topLeftUiFrame.layoutParams = topLeftUiFrame.layoutParams

        //绑定主播信息
        topLeftUiFrame.bindStarInfo(signalPkStreamArray[0], 3, 1)
        topCenterUiFrame.bindStarInfo(signalPkStreamArray[1], 3, 2)
        bottomCenterUiFrame.bindStarInfo(signalPkStreamArray[2], 3, 2)

        val surfaceView = singleRoomSurfaceView ?: return
        startPreviewLogin(signalPkStreamArray) {
            updateStream(
                "${signalPkStreamArray[0].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.topLeftRender).getRenderView()
            );
            updateStream(
                "${signalPkStreamArray[1].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.topCenterRender).getRenderView()
            );
            updateStream(
                "${signalPkStreamArray[2].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.bottomCenterRender).getRenderView()
            );
        }
        enableAduio(signalPkStreamArray)
    }

    /**
     * 4人
     */
    fun changeFourSurface(result: RoomStarResult) {
        //重置surface视频流
        singleRoomSurfaceView?.changeFourSurface();
        this.visibility = View.VISIBLE

        // Four hosts fill the left and center columns in two rows; the right column stays hidden.
        val signalPkStreamArray = result.data.room.liveStreams
        topLeftUiFrame.visibility = View.VISIBLE
        topCenterUiFrame.visibility = View.VISIBLE
        bottomLeftUiFrame.visibility = View.VISIBLE
        bottomCenterUiFrame.visibility = View.VISIBLE
        topRightUiFrame.visibility = View.GONE
        bottomRightUiFrame.visibility = View.GONE

        //调整左上角的横向权重
        (topLeftUiFrame.layoutParams as LayoutParams).horizontalWeight = 1f
        topLeftUiFrame.layoutParams = topLeftUiFrame.layoutParams

        //绑定主播信息
        topLeftUiFrame.bindStarInfo(signalPkStreamArray[0], 4, 2)
        topCenterUiFrame.bindStarInfo(signalPkStreamArray[1], 4, 2)
        bottomLeftUiFrame.bindStarInfo(signalPkStreamArray[2], 4, 2)
        bottomCenterUiFrame.bindStarInfo(signalPkStreamArray[3], 4, 2)
        val surfaceView = singleRoomSurfaceView ?: return

        startPreviewLogin(signalPkStreamArray) {
            updateStream(
                "${signalPkStreamArray[0].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.topLeftRender).getRenderView()
            );
            updateStream(
                "${signalPkStreamArray[1].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.topCenterRender).getRenderView()
            );
            updateStream(
                "${signalPkStreamArray[2].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.bottomLeftRender).getRenderView()
            );
            updateStream(
                "${signalPkStreamArray[3].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.bottomCenterRender).getRenderView()
            );
        }
        enableAduio(signalPkStreamArray)
    }

    /**
     * 5人
     */
    fun changeFiveSurface(result: RoomStarResult) {
        //重置surface视频流
        singleRoomSurfaceView?.changeFiveSurface();
        this.visibility = View.VISIBLE

        // Five hosts leave bottom-left hidden and give top-left a horizontal weight of 2 instead
        // of 1. The other layouts reset it to 1, so each layout must set the weight again.
        val signalPkStreamArray = result.data.room.liveStreams
        topLeftUiFrame.visibility = View.VISIBLE
        topCenterUiFrame.visibility = View.VISIBLE
        bottomLeftUiFrame.visibility = View.GONE
        bottomCenterUiFrame.visibility = View.VISIBLE
        topRightUiFrame.visibility = View.VISIBLE
        bottomRightUiFrame.visibility = View.VISIBLE

        //调整左上角的横向权重
        (topLeftUiFrame.layoutParams as LayoutParams).horizontalWeight = 2f
        topLeftUiFrame.layoutParams = topLeftUiFrame.layoutParams

        //绑定主播信息
        topLeftUiFrame.bindStarInfo(signalPkStreamArray[0], 5, 5)
        topCenterUiFrame.bindStarInfo(signalPkStreamArray[1], 5, 4)
        topRightUiFrame.bindStarInfo(signalPkStreamArray[2], 5, 4)
        bottomCenterUiFrame.bindStarInfo(signalPkStreamArray[3], 5, 4)
        bottomRightUiFrame.bindStarInfo(signalPkStreamArray[4], 5, 4)
        val surfaceView = singleRoomSurfaceView ?: return

        startPreviewLogin(signalPkStreamArray) {
            updateStream(
                "${signalPkStreamArray[0].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.topLeftRender).getRenderView()
            );
            updateStream(
                "${signalPkStreamArray[1].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.topCenterRender).getRenderView()
            );
            updateStream(
                "${signalPkStreamArray[2].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.topRightRender).getRenderView()
            );
            updateStream(
                "${signalPkStreamArray[3].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.bottomCenterRender).getRenderView()
            );
            updateStream(
                "${signalPkStreamArray[4].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.bottomRightRender).getRenderView()
            );
        }
        enableAduio(signalPkStreamArray)
    }

    /**
     * 6人
     */
    fun changeSixSurface(result: RoomStarResult) {
        //重置surface视频流
        singleRoomSurfaceView?.changeSixSurface();
        this.visibility = View.VISIBLE

        // Six hosts show all frames, in the order top-left, top-center, top-right, bottom-left,
        // bottom-center, bottom-right.
        val signalPkStreamArray = result.data.room.liveStreams
        topLeftUiFrame.visibility = View.VISIBLE
        topCenterUiFrame.visibility = View.VISIBLE
        bottomLeftUiFrame.visibility = View.VISIBLE
        bottomCenterUiFrame.visibility = View.VISIBLE
        topRightUiFrame.visibility = View.VISIBLE
        bottomRightUiFrame.visibility = View.VISIBLE

        //调整左上角的横向权重
        (topLeftUiFrame.layoutParams as LayoutParams).horizontalWeight = 1f
        topLeftUiFrame.layoutParams = topLeftUiFrame.layoutParams

        //绑定主播信息
        topLeftUiFrame.bindStarInfo(signalPkStreamArray[0], 6, 3)
        topCenterUiFrame.bindStarInfo(signalPkStreamArray[1], 6, 3)
        topRightUiFrame.bindStarInfo(signalPkStreamArray[2], 6, 3)
        bottomLeftUiFrame.bindStarInfo(signalPkStreamArray[3], 6, 3)
        bottomCenterUiFrame.bindStarInfo(signalPkStreamArray[4], 6, 3)
        bottomRightUiFrame.bindStarInfo(signalPkStreamArray[5], 6, 3)
        val surfaceView = singleRoomSurfaceView ?: return

        startPreviewLogin(signalPkStreamArray) {
            updateStream(
                "${signalPkStreamArray[0].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.topLeftRender).getRenderView()
            );
            updateStream(
                "${signalPkStreamArray[1].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.topCenterRender).getRenderView()
            );
            updateStream(
                "${signalPkStreamArray[2].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.topRightRender).getRenderView()
            );
            updateStream(
                "${signalPkStreamArray[3].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.bottomLeftRender).getRenderView()
            );
            updateStream(
                "${signalPkStreamArray[4].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.bottomCenterRender).getRenderView()
            );
            updateStream(
                "${signalPkStreamArray[5].uid}", surfaceView
                    .findViewById<PlayerRenderView>(R.id.bottomRightRender).getRenderView()
            );
        }
        enableAduio(signalPkStreamArray)
    }

    /**
     * 登录声网
     */
    fun startPreviewLogin(
        list: List<RoomStarResult.SignalPkStream>,
        call: (RoomTokenMap) -> Unit
    ) {
        // A set is used, so a uid that appears twice is sent once. Only streams whose rtcType
        // equals the Agora type and whose uid is not null are added.
        val uidSet = mutableSetOf<Long>()
        for (signalPkStream in list) {
            if (signalPkStream.rtcType == VideoType.AGORA.type && !signalPkStream.uid.isNull()) {
                uidSet.add(signalPkStream.uid)
            }
        }
        // Every stream start in the layout methods depends on this callback. If it never calls
        // back, no video starts, even for streams of another RTC type.
        StreamPlayerManager.startAgpraLogin(uidSet) { call(it) }
    }

    // Order matters: the router is added and the listeners are attached before the data load, and
    // then each child frame registers itself.
    fun register() {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        roomStartLoad()
        roomDataLoad()
        topLeftUiFrame.register()
        topCenterUiFrame.register()
        topRightUiFrame.register()
        bottomLeftUiFrame.register()
        bottomCenterUiFrame.register()
        bottomRightUiFrame.register()
    }

    // The reverse of register: the view is hidden, the listeners are detached and the timer and
    // handler are cleared before the router and the child frames unregister.
    fun unregister() {
        roomStop()
        roomStopLoad()
        roomDestoryLoad()
        RoomRouter.removeRoomRouter(LiveCommonData.getExtensionType(), this)
        topLeftUiFrame.unregister()
        topCenterUiFrame.unregister()
        topRightUiFrame.unregister()
        bottomLeftUiFrame.unregister()
        bottomCenterUiFrame.unregister()
        bottomRightUiFrame.unregister()
    }

    /**
     * 检查PK状态是否变化，有未结束的PK需要打开进度条，UI下移
     */
    private fun checkPkUIChange() {
        // Only PK modes 2, 3 and 5 lead to checkShowPkProgress; any other mode leaves the progress
        // bar and spacer as they are.
        if (SingleRoomMultiplePkParseHelper.currentPkMode == 2) {
            checkShowPkProgress()
        }
        if (SingleRoomMultiplePkParseHelper.currentPkMode == 3) {
            checkShowPkProgress()
        }
        if (SingleRoomMultiplePkParseHelper.currentPkMode == 5) {
            checkShowPkProgress()
        }
    }

    // Decides from the current PK mode and stage whether the progress bar is shown, and resizes
    // the spacer to match.
    private fun checkShowPkProgress() {
        if ((SingleRoomMultiplePkParseHelper.currentPkMode == 2
                    || SingleRoomMultiplePkParseHelper.currentPkMode == 3
                    || SingleRoomMultiplePkParseHelper.currentPkMode == 5)
            && SingleRoomMultiplePkParseHelper.currentPkStage == 2
        ) {
            // The bar appears only when the surface's surfaceUiType is 1; any other type falls
            // through to the hidden branch below.
            if (singleRoomSurfaceView?.surfaceUiType == 1) {
                layoutPkProgress?.setVisible()
                showProgress()
                // When shown, the spacer becomes 16dp tall with no margins, then the method
                // returns so the hiding code below is skipped.
                val layoutParams = space.layoutParams as? LayoutParams
                if (layoutParams != null) {
                    layoutParams.height = DisplayUtils.dp2px(16)
                    layoutParams.setMargins(
                        0,
                        0,
                        0,
                        0
                    )
                    space.layoutParams = layoutParams
                }
                return
            }
        }
        // Hidden case: the spacer shrinks to 1px with a bottom margin of -1.
        layoutPkProgress?.setGone()
        val layoutParams = space.layoutParams as? LayoutParams
        if (layoutParams != null) {
            layoutParams.height = 1
            layoutParams.setMargins(
                0,
                0,
                0,
                -1
            )
            space.layoutParams = layoutParams
        }
    }

    // Mode 1 is handled as an end of PK and resets the overlay; other modes are ignored here.
    override fun onPkModeRequest(mode: Int) {
        if (mode == 1) {
            onPkEnd()
        }
    }

    // In punish PK the label text is left unchanged here, since it is filled from
    // ISSUE_PUNISH_SHOW_CONTENT_VIEW; the other kinds show the preparing text.
    override fun onPkPrepare(remainTime: Long) {
        layoutTopic?.setVisible()
        // The width is set back to 142dp because onPkEnd narrows the label to 131dp.
        layoutTopic.layoutParams.width = DisplayUtils.dp2px(142)
        layoutTopic.layoutParams = layoutTopic.layoutParams
        if (RoomPkRouter.isInPunishPk()) {
            layoutTopic.setBackgroundResource(R.drawable.livetool_punishpk_countdown_bg)
        } else if (RoomPkRouter.isInRacePk()) {
            tvPkContent?.text = "PK准备中"
            layoutTopic.setBackgroundResource(R.drawable.livetool_racepk_countdown_bg)
        } else {
            tvPkContent?.text = "PK准备中"
            layoutTopic.setBackgroundResource(R.drawable.livetool_pk_time_bg)
        }
        // Clears the icon that onPkEnd places on the label.
        tvPkContent?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        startPkCountDown(remainTime)
    }

    override fun onPkStart(remainTime: Long) {
        layoutTopic?.setVisible()
        layoutTopic.layoutParams.width = DisplayUtils.dp2px(142)
        layoutTopic.layoutParams = layoutTopic.layoutParams
        if (RoomPkRouter.isInPunishPk()) {
            layoutTopic.setBackgroundResource(R.drawable.livetool_punishpk_countdown_bg)
        } else if (RoomPkRouter.isInRacePk()) {
            layoutTopic.setBackgroundResource(R.drawable.livetool_racepk_countdown_bg)
        } else {
            layoutTopic.setBackgroundResource(R.drawable.livetool_pk_time_bg)
        }
        tvPkContent?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        // Punish PK again keeps its stage text; the other kinds switch to the in-PK text.
        if (!RoomPkRouter.isInPunishPk()) {
            tvPkContent?.text = "PK中"
        }
        startPkCountDown(remainTime)
        // Checked last, after the countdown starts, so the bar appears as soon as the stage allows
        // it.
        checkShowPkProgress()
    }

    // Picks the two progress colors, one for the flag-true side and one for the flag-false side,
    // plus the label background, by PK kind. Punish is checked before race, and plain PK is the
    // fallback.
    private fun showProgress() {
        if (RoomPkRouter.isInPunishPk()) {
            layoutPkProgress.setProgressColor(
                BrandColorManager.setBrandColor(
                    Color.parseColor("#FF7E27"),
                    Color.parseColor("#FFAC2E"), DisplayUtils.dp2px(0f), 0
                ), true
            )
            layoutPkProgress.setProgressColor(
                BrandColorManager.setBrandColor(
                    Color.parseColor("#36ABFF"),
                    Color.parseColor("#435FFF"), DisplayUtils.dp2px(0f), 0
                ), false
            )
            layoutTopic.setBackgroundResource(R.drawable.livetool_punishpk_countdown_bg)
        } else if (RoomPkRouter.isInRacePk()) {
            layoutPkProgress.setProgressColor(
                BrandColorManager.setBrandColor(
                    Color.parseColor("#FD3A47"),
                    Color.parseColor("#FFA4B2"), DisplayUtils.dp2px(0f), 0
                ), true
            )
            layoutPkProgress.setProgressColor(
                BrandColorManager.setBrandColor(
                    Color.parseColor("#FED86F"),
                    Color.parseColor("#FF5D24"), DisplayUtils.dp2px(0f), 0
                ), false
            )
            layoutTopic.setBackgroundResource(R.drawable.livetool_racepk_countdown_bg)
        } else {
            layoutPkProgress.setProgressColor(
                BrandColorManager.setBrandColor(
                    Color.parseColor("#ED19A5"),
                    Color.parseColor("#ED19A5"), DisplayUtils.dp2px(0f), 0
                ), true
            )
            layoutPkProgress.setProgressColor(
                BrandColorManager.setBrandColor(
                    Color.parseColor("#36ABFF"),
                    Color.parseColor("#2195FF"), DisplayUtils.dp2px(0f), 0
                ), false
            )
            layoutTopic.setBackgroundResource(R.drawable.livetool_pk_time_bg)
        }
    }

    // Shows the result phase: the label, a countdown for the remaining time, and a badge animation
    // for this room's own result.
    override fun onPkShowResult(
        remainTime: Long,
        pkResults: List<SinglePkInfoResult.ModeInfoDTO.MultiPkInfoDTO>
    ) {
        checkShowPkProgress()
        layoutTopic?.setVisible()
        layoutTopic.layoutParams = layoutTopic.layoutParams
        layoutTopic.layoutParams.width = DisplayUtils.dp2px(142)

        if (RoomPkRouter.isInPunishPk()) {
            layoutTopic.setBackgroundResource(R.drawable.livetool_punishpk_countdown_bg)
        } else if (RoomPkRouter.isInRacePk()) {
            layoutTopic.setBackgroundResource(R.drawable.livetool_racepk_countdown_bg)
            tvPkContent?.text = "PK结束"
        } else {
            tvPkContent?.text = "PK结束"
            layoutTopic.setBackgroundResource(R.drawable.livetool_pk_time_bg)
        }
        tvPkContent?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        startPkCountDown(remainTime)

        //播放结果动画
        var selfInfo: SinglePkInfoResult.ModeInfoDTO.MultiPkInfoDTO? = null
        // If several entries carry this room's id, the last one wins. If none does, selfInfo stays
        // null and no badge is shown.
        pkResults.forEach {
            if (it.roomId == LiveCommonData.getRoomId()) {
                selfInfo = it
            }
        }
        selfInfo?.let {
            // The badge starts fully transparent and fades in over 300ms.
            ivCenterResult?.alpha = 0f
            ivCenterResult?.setVisible()
            ivCenterResult?.animate()?.alpha(1f)?.setDuration(300L)?.start()
            // pkResult 1, 2 and 3 pick the victory, failure and draw images. Any other value keeps
            // whatever image the view already had.
            when (it.pkResult) {
                1 -> ivCenterResult?.setImageResource(R.drawable.icon_result_victory)
                2 -> ivCenterResult?.setImageResource(R.drawable.icon_result_failure)
                3 -> ivCenterResult?.setImageResource(R.drawable.icon_result_draw)
            }

            // After 3000ms the badge fades back out over 300ms. onPkEnd and roomDestoryLoad remove
            // this post if it has not yet run.
            mHandler.postDelayed({
                ivCenterResult?.animate()?.alpha(0f)?.setDuration(300L)?.start()
            }, 3000L)
        }
    }

    // Resets the overlay: hides and stops the badge, drops pending posts, stops the countdown, and
    // sets the spacer through checkShowPkProgress.
    override fun onPkEnd() {
        checkShowPkProgress()
        ivCenterResult?.setGone()
        ivCenterResult?.animate()?.cancel()
        mHandler?.removeCallbacksAndMessages(null)
        stopPkCountDown()
        layoutTopic?.setVisible()
        // Only plain PK switches the label to the co-streaming text, icon, 131dp width and
        // background; punish and race keep their current label.
        if (!RoomPkRouter.isInPunishPk() && !RoomPkRouter.isInRacePk()) {
            tvPkContent?.text = "连麦中"
            tvPkContent?.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(
                    R.drawable.livetool_lianmai_icon
                ), null, null, null
            )
            layoutTopic.layoutParams.width = DisplayUtils.dp2px(131)
            layoutTopic.layoutParams = layoutTopic.layoutParams
            layoutTopic.setBackgroundResource(R.drawable.livetool_lianmai_time_bg)
        }
        // Cleared text replaces the last countdown value, which cancel leaves on screen.
        tvCountDown?.text = ""
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_CLOSE_LIVE_ROOM,
            IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW,
            IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE -> {
                // Any of the three close events hides the overlay and stops all playing streams.
                setGone()
                StreamPlayerManager.StreamPlayer.stopAllPlayingStream()
            }
            IssueKey.ISSUE_PUNISH_SHOW_CONTENT_VIEW -> {
                // Casts the value to PunishPkInfoResult without a check, so this key must always
                // carry that type.
                tvPkContent?.text = (value as PunishPkInfoResult).modeInfo.stageDesc
            }

            IssueKey.ISSUE_TOOLS_GAME_FULL_SCREEN,
            IssueKey.ISSUE_H5_GAME_FULL_SCREEN -> {
                // A null value is ignored. Otherwise the value is cast to Boolean, meaning "now in
                // full-screen game".
                value?.let {
                    //游戏优化开关打开 并且 退出全屏游戏
                    if (gameOptimization && isFullScreenGame && !(it as Boolean)) {
                        PromptUtils.showToast("已退出全屏游戏，自动恢复视频码率")
                    }
                    isFullScreenGame = it as Boolean
                    // With optimization on, remote video follows the flag: entering full screen
                    // disables it and leaving enables it. With optimization off, the flag is
                    // stored but video is not changed.
                    if (gameOptimization) {
                        StreamPlayerManager.enableRemoteVideo(!isFullScreenGame)
                    }
                }
            }
            IssueKey.ISSUE_GAME_OPTIMIZATION_SWITCH -> {
                value?.let {
                    // Only a change of the switch acts, and only during a full-screen game.
                    // Example: off to on while full screen disables remote video; on to off while
                    // full screen enables it again.
                    val oldValue = gameOptimization
                    gameOptimization = it as Boolean
                    if (!oldValue && gameOptimization && isFullScreenGame) {
                        StreamPlayerManager.enableRemoteVideo(false)
                    }
                    if (oldValue && !gameOptimization && isFullScreenGame) {
                        StreamPlayerManager.enableRemoteVideo(true)
                    }
                }
            }
            else -> {}
        }
    }

    override fun onVoiceChanged(roomId: Long, voice: Boolean) {
    }

    override fun onCurrentTopPkRoom(topRoomId: Long) {
    }

    /**
     * PK值变化
     */
    override fun onPkValueChanged(roomId: Long, pkValue: Long) {
        // The arguments are not used: both totals are read again from the helper's stored result
        // for the current mode, and nothing runs unless surfaceUiType is 1.
        if (singleRoomSurfaceView?.surfaceUiType == 1) {
            var selfPkValue = 0L
            var otherPkValue = 0L
            // Mode 2 reads the plain PK result, 3 the punish result and 5 the race result. Any
            // other mode gives null, so both values stay 0.
            val resultMultiList = when (SingleRoomMultiplePkParseHelper.currentPkMode) {
                2 -> SingleRoomMultiplePkParseHelper.currentPkInfoResult?.modeInfo?.multiPkInfo
                3 -> SingleRoomMultiplePkParseHelper.currentPunishPkInfoResult?.modeInfo?.multiPkInfo
                5 -> SingleRoomMultiplePkParseHelper.currentRacePkInfoResult?.modeInfo?.multiPkInfo
                else -> null
            }
            // otherPkValue keeps only the last entry that is not this room. Example: entries self
            // 100, A 50, B 80 give 100 against 80.
            resultMultiList?.let {
                it.forEach {
                    if (it.roomId == LiveCommonData.getRoomId()) {
                        selfPkValue = it.pkValue
                    } else {
                        otherPkValue = it.pkValue
                    }
                }
            }
            layoutPkProgress?.setPkProgress(selfPkValue, otherPkValue)
        }
    }

    override fun onPkRankChanged(roomId: Long, topUsers: List<SinglePkRankInfo>) {
    }

    // remainTime is in seconds and is converted to milliseconds, with one tick per second.
    private fun startPkCountDown(remainTime: Long) {
        stopPkCountDown()

        // Example: remainTime 90 starts at 90000ms. A tick at 45500ms left shows 45 whole seconds,
        // since the division rounds down, and onFinish writes 00:00.
        countDownTimer = object : CountDownWorker(remainTime * 1000, 1000) {
            override fun onFinish() {
                tvCountDown?.text = "00:00"
            }

            override fun onTick(millisUntilFinished: Long) {
                val timeStr =
                    TimeUtils.formatLianmaiSecond((millisUntilFinished / 1000).toInt(), false)
                tvCountDown?.text = "$timeStr"
            }
        }
        countDownTimer?.start()
    }

    // Cancels the timer but keeps the reference; the next startPkCountDown replaces it.
    private fun stopPkCountDown() {
        countDownTimer?.cancel()
    }
}
