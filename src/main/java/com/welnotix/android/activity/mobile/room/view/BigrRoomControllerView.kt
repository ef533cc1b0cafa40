/*
 * Runs one kind of live room on screen: four seat video views, a looping background animation, a
 * runway banner and the room's leave, rename and game events. The host drives it in a fixed order:
 * roomStartLoad creates liveManager, registers the observers and adds the stream listener;
 * roomDataLoad connects the socket, starts the stream, asks for seat info and starts the animation
 * loop; roomStopLoad undoes this. The seat views and liveManager are given the same videoList, and
 * requestShenhaoInfo picks the user's own seat mode from the seat data that liveManager refreshes.
 * liveManager is lateinit, so every path that reads it needs roomStartLoad to have run first.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.ShenHaoRoomLiveManager
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.activity.mobile.room.controller.RoomUnitManager
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.config.ShenHaoRoomConfig
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.BigrRoomItemResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.Screen
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LiveWatchTimeRecoder
import com.welnotix.android.utils.TimeStatisticsUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.streamPlayer.onStreamPlayListener
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.GameUtils
import com.welnotix.android.utils.MessageSendUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.KeyboardHeightProvider
import com.welnotix.android.widget.RoomBannerRunwayView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.reflect.Method
import java.net.URL
import kotlin.jvm.JvmOverloads

/**
 * Besides the base view's room lifecycle, it receives stream events as onStreamPlayListener and
 * issue keys as OnDataChangeObserver.
 */
class BigrRoomControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseRoomControllerView(context, attrs, defStyleAttr), onStreamPlayListener, OnDataChangeObserver {
    /**
     * Used as the Retrofit tag, both to cancel pending calls in roomDataLoad and to unregister in
     * roomStopLoad.
     */
    val TAG = "BigrRoomControllerView"

    /**
     * Assigned only in roomStartLoad; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var liveManager: ShenHaoRoomLiveManager
    /**
     * Stays null until the first roomDataLoad; an init reload reuses it, while a non-init reload
     * always replaces it.
     */
    private var bannerRunwayView: RoomBannerRunwayView? = null

    /**
     * Holds the four seat views in the order of surfacePos0 to surfacePos3. It is filled only in
     * init and emptied in roomDestoryLoad.
     */
    var videoList: MutableList<RoomShenhaoVideoView> = ArrayList()

    init {
        // The view registers as the proxy for the current extension type before its layout exists.
        RoomRouter.addProxy(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.fragment_shen_hao_room, this)
        // The close icon does not close the room; it only sends ISSUE_OPEN_TASK_MENU to the
        // observers.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_TASK_MENU)
        }

        videoList.add(findViewById<RoomShenhaoVideoView>(R.id.surfacePos0))
        videoList.add(findViewById<RoomShenhaoVideoView>(R.id.surfacePos1))
        videoList.add(findViewById<RoomShenhaoVideoView>(R.id.surfacePos2))
        videoList.add(findViewById<RoomShenhaoVideoView>(R.id.surfacePos3))

        // Must follow the inflate call, because it looks up views by id in the inflated layout.
        markViewsKeepTag()
    }

    private fun requestKickAndMute() {
        // Both commands carry the current room id; the shut-up command also passes false.
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_KICK, LiveCommonData.getRoomId()))
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_SHUT_UP, LiveCommonData.getRoomId(), false))
    }

    /**
     * A seat stream that failed to pull is retried. TextUtils.isEmpty is true for null, so stream
     * is non-null at the !!.
     */
    override fun onStreamPull(stream: String?, success: Boolean, statusCode: Int) {
        if (!success && !TextUtils.isEmpty(stream)) {
            liveManager.retryStreamPlay(stream!!)
        }
    }

    override fun onLoginRoomStatus(success: Boolean) {
    }

    override fun onKickOut(reason: Int, roomID: String?) {
    }

    override fun onDisConnect(errorCode: Int, roomID: String?) {
    }

    override fun onStreamUpdated() {
    }

    override fun onFirstStreamArrive(streamID: String?, width: Int, height: Int) {
        // The timing was started under START_ROOM_LIVE in roomStartLoad. A null id is reported as
        // an empty string.
        val firstFrameCostTime = TimeStatisticsUtils.end(TimeStatisticsUtils.START_ROOM_LIVE, 1000, true)
        MemeReporter.instance.reportFirstFrameCostTime(streamID ?: "", firstFrameCostTime)
    }

    /**
     * Command ids are bound to methods of this view by name string, so renaming onLoginFinish or
     * onMobileBind breaks the binding without any compile error.
     */
    override fun collectCommands(commands: MutableMap<CommandID, Method>?) {
        super.collectCommands(commands)
        val builder = CommandMapBuilder.from(this, commands)
        builder.build(CommandID.LOGIN_FINISHED, "onLoginFinish")
        builder.build(CommandID.MOBILE_BIND_SUCCESS, "onMobileBind")
    }

    /**
     * Called from roomStartLoad; roomStopLoad drops every key at once through
     * removeObserver(this). Three keys here (MODIFYINFO_CHANGE, REQUEST_LIVE_STAR_INFO_SUCCESS,
     * BIGR_CANCEL_INVITE) fall through to the else branch of this class's when, so only
     * super.onDataChanged acts on them.
     */
    fun registerObservers() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GAME_WINDOW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHENHAO_MODIFYINFO_CHANGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHENHAO_NAME_CHANGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_CANCEL_INVITE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_TOLIVE_ON, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_REFRESH, this)

    }

    /**
     * A failure or a null result does nothing. On success the user's own seat decides the mode:
     * owner operating, or a video seat, resets to default mode; a non-owner on a voice seat, for
     * example, calls startVoiceLianMai.
     */
    fun requestShenhaoInfo(notifyStarInfo: Boolean = true) {
        liveManager.refreshBigrRoom(true, true, object : RequestCallback<BigrRoomItemResult> {
            override fun onRequestSuccess(result: BigrRoomItemResult?) {
                result?.let {
                    if (notifyStarInfo) {
                        // This view observes the same key, so the notification also comes back
                        // into onDataChanged.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS)
                    }

                    val selfPosItem = liveManager.getSelfPosBean()

                    // When the self seat belongs to another uid, neither mCurrentPosBean nor the
                    // mode changes.
                    if (selfPosItem.uid == UserUtils.userId) {
                        liveManager.mCurrentPosBean = selfPosItem
                        if (liveManager.isOwnerOperating()) {
                            liveManager.resetToDefaultMode()
                        } else {
                            if (selfPosItem.isVideo) {
                                liveManager.resetToDefaultMode()
                            } else {
                                liveManager.startVoiceLianMai()
                            }
                        }
                    }
                }
            }

            override fun onRequestFailure(result: BigrRoomItemResult?) {
            }
        })
    }

    override fun onDataChanged(key: IssueKey, value: Any?) {
        // The base class sees every key first, including the ones this when ignores.
        super.onDataChanged(key, value)
        when (key) {
            IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB -> {
                // The transparent-web key and the game-window key make the same call, passing the
                // value through unchanged with the keyboard bottom margin.
                GameUtils.showGameView(
                    getContext(),
                    (getActivity())?.window?.decorView, value, true, KeyboardHeightProvider.getBottomMargin(
                        getContext()
                    )
                )
            }
            IssueKey.ISSUE_OPEN_GAME_WINDOW -> {
                GameUtils.showGameView(
                    getContext(),
                    (getActivity())?.window?.decorView, value, true, KeyboardHeightProvider.getBottomMargin(
                        getContext()
                    )
                )
            }
            IssueKey.ISSUE_SHENHAO_NAME_CHANGE -> {
                // Only a ShenHaoModifyInfo whose type equals nameKey renames the room; any other
                // value or type is ignored.
                if (value == null || value !is Message.ShenHaoModifyInfo) {
                    return
                }
                val modifyInfo = value
                if (modifyInfo.type.equals(ShenHaoRoomConfig.nameKey)) {
                    findViewById<TextView>(R.id.tvTitle).text = modifyInfo.desc
                    // Writes the new name into the cached room item as well, so later reads of it
                    // agree with the title; with no cached item only the title changes.
                    LiveCommonData.getBigrRoomItem()?.let {
                        it.name = modifyInfo.desc
                    }
                }
            }
            IssueKey.ISSUE_ROOM_REFRESH -> {
                // Uses the defaults and no callback, unlike requestShenhaoInfo, so no seat mode is
                // re-picked and no star-info notification goes out.
                liveManager.refreshBigrRoom()
            }

            IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM -> {
                // Outside live the activity finishes at once. In live, confirming the dialog stops
                // the mic link and then finishes; cancelling keeps the room. The owner and
                // non-owner branches differ only in the message text.
                if (liveManager.isLive) {
                    if (liveManager.isOwnerOperating()) {
                        val dialog = UiAlertDialog(getContext())
                        dialog.setMessage("是否关闭房间")
                        dialog.setNegativeButtonText("取消")
                        dialog.setPositiveButtonText("确定", DialogInterface.OnClickListener { dialog, which ->
                            dialog?.dismiss()
                            liveManager.stopLianMai()
                            getActivity()?.finish()
                        })
                        dialog.show()
                    } else {
                        val dialog = UiAlertDialog(getContext())
                        dialog.setMessage("是否断开连麦")
                        dialog.setNegativeButtonText("取消")
                        dialog.setPositiveButtonText("确定", DialogInterface.OnClickListener { dialog, which ->
                            dialog?.dismiss()
                            liveManager.stopLianMai()
                            getActivity()?.finish()
                        })
                        dialog.show()
                    }
                } else {
                    getActivity()?.finish()
                }
            }
            IssueKey.ISSUE_BIGR_TOLIVE_ON -> {
                // Runs a full re-request with the star-info notification and the seat mode
                // selection.
                requestShenhaoInfo()
            }
            else -> Unit
        }
    }

    fun onLoginFinish(commonResult: CommonResult<*, *>) {
        // Both a SUCCESS code and a logged-in user are needed before the room list scroll and
        // hybrid pages are notified.
        if (commonResult.getResultCode() === ResultCode.SUCCESS && UserUtils.isAlreadyLogin) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFLESH_HYBRID)
        }
    }

    /**
     * Puts a value under R.id.tag_keep: 1 on the background animation, upper background and bottom
     * bar, and 0 on the small surface container and all four seats.
     */
    fun markViewsKeepTag() {
        findViewById<SVGAImageView>(R.id.ivSvgaBg).setTag(R.id.tag_keep, 1);
        findViewById<ImageView>(R.id.ivbgUp).setTag(R.id.tag_keep, 1);
        findViewById<RoomShenhaoBottomView>(R.id.bottomView).setTag(R.id.tag_keep, 1);
        findViewById<LinearLayout>(R.id.layoutSurfaceSmall).setTag(R.id.tag_keep, 0);
        findViewById<RoomShenhaoVideoView>(R.id.surfacePos0).setTag(R.id.tag_keep, 0);
        findViewById<RoomShenhaoVideoView>(R.id.surfacePos1).setTag(R.id.tag_keep, 0);
        findViewById<RoomShenhaoVideoView>(R.id.surfacePos2).setTag(R.id.tag_keep, 0);
        findViewById<RoomShenhaoVideoView>(R.id.surfacePos3).setTag(R.id.tag_keep, 0);
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the view. The SVGA loop is its only user here.
     */
    val mHandler = Handler()

    /**
     * The first run goes through mHandler after startDelay. Each later run is also posted on
     * mHandler loopDelay after a() fires, so mHandler cleanup removes every pending post. From
     * roomDataLoad: starts at once, then repeats 5000 ms after each a().
     */
    fun startRepeatSvga(startDelay: Long, loopDelay: Long, ivSvga: SVGAImageView, url: String) {
        val runnable = SvgaRunnable(ivSvga, url);
        // Clearing every pending post first means a second call, such as a later roomDataLoad,
        // replaces the earlier loop instead of running a second chain beside it.
        mHandler.removeCallbacksAndMessages(null);
        ivSvga.setCallback(object : SVGACallback {
            override fun onPause() {

            }

            override fun onFinished() {
                // Because SvgaRunnable sets loops to 1, this fires after every single play and
                // re-arms the next run.
                mHandler.postDelayed(runnable, loopDelay)
            }

            override fun onRepeat() {

            }

            override fun onStep(frame: Int, percentage: Double) {

            }
        })
        mHandler.postDelayed(runnable, startDelay);

    }

    override fun roomDataLoad(isInit: Boolean) {
        super.roomDataLoad(isInit)

        // Traced: isInit with an existing banner only calls showFirstRunWay; isInit with none
        // creates it without calling showFirstRunWay; not isInit always creates a new one and then
        // shows it.
        if (isInit) {
            bannerRunwayView?.let {

                it.showFirstRunWay()
            } ?: run {
                bannerRunwayView = RoomUnitManager.addRunwayView(
                    findViewById<FrameLayout>(R.id.roomRunwayView),
                    findViewById<FrameLayout>(R.id.planeSvga)
                )
            }
        } else {
            bannerRunwayView = RoomUnitManager.addRunwayView(
                findViewById<FrameLayout>(R.id.roomRunwayView),
                findViewById<FrameLayout>(R.id.planeSvga)
            )
            bannerRunwayView?.let {

                it.showFirstRunWay()
            }
        }
        RoomUnitManager.clearGiftTrack();

        // Drops calls still pending under TAG from an earlier load before this load starts new
        // ones.
        RetrofitManager.cancelWithTag(TAG)
        // The counter and both start times are recorded on every data load, not only on the first.
        LiveWatchTimeRecoder.enterRoomCount++
        LiveWatchTimeRecoder.recodStartWatchTime(System.currentTimeMillis())
        LiveWatchTimeRecoder.recodEnterWatchTime(System.currentTimeMillis())

        // The socket connects before the kick and shut-up requests are sent for the same room id.
        CommandCenter.instance().exeCommand(Command(CommandID.CONNECT_SOCKET, LiveCommonData.getRoomId(), LiveCommonData.isShowNearEntry(), LiveCommonData.getRoomExtraInfo()))
        requestKickAndMute()
        ImageUtils.loadImageResource(findViewById<ImageView>(R.id.ivbgUp), R.drawable.bg_shenhao_up_default)
        //打开发送消息的按钮
        MessageSendUtils.sendEnabled = true
        // Makes sure the SDK is initialised before the room stream is started.
        ZegoApiManager.getInstance().ensureSDKInited()
        //拉流
        StreamPlayerManager.startStream(LiveCommonData.getRoomId().toString(), null)
        // Uses the default, so REQUEST_LIVE_STAR_INFO_SUCCESS is sent when the request succeeds.
        requestShenhaoInfo()
        var ivSvgaBg = findViewById<SVGAImageView>(R.id.ivSvgaBg)
        var link = "https://img.sumeme.com/swf/xlz01.svga"
        startRepeatSvga(0, 5000, ivSvgaBg, link);
    }

    override fun roomDestoryLoad() {
        super.roomDestoryLoad()
        // videoList is refilled only in init, so a later roomStartLoad on this view would hand an
        // empty list to the new liveManager.
        videoList.clear()
    }

    override fun roomStartLoad() {
        super.roomStartLoad()


        // The SDK reset comes before the observers, the listener and the new liveManager are set
        // up.
        ZegoApiManager.getInstance().resetSDK(false)

        registerObservers()
        LiveCommonData.setRoomType(RoomType.SHENHAO)
        LiveCommonData.setLiveState(false)
        //播放器
        StreamPlayerManager.StreamPlayer.addStreamPlayListener(this)
        // A new manager on each start; each seat view and the manager then get the same videoList,
        // which needs the seats found in init.
        liveManager = ShenHaoRoomLiveManager(getContext())
        videoList.forEach {
            it.liveManager = liveManager
        }
        liveManager.videoList = videoList
        RoomUnitManager.addGiftTrackLayout(
            findViewById<FrameLayout>(R.id.layoutRoomGift),
            findViewById<RoomShenhaoBottomView>(R.id.bottomView)
        )
        // The shorter screen side is scaled and truncated to Int, so the gift track position is
        // the same in portrait and landscape.
        RoomUnitManager.checkGiftTrackPosition((minOf(DisplayUtils.widthPixels, DisplayUtils.heightPixels) * Screen.SCREEN_4_3.scale).toInt())
        // The timing is finished in onFirstStreamArrive.
        TimeStatisticsUtils.start(TimeStatisticsUtils.START_ROOM_LIVE)
    }

    override fun roomStopLoad() {
        super.roomStopLoad()
        // Removes this observer from every key that registerObservers added.
        DataChangeNotification.getInstance().removeObserver(this)

        // Cancels any pending background animation run, queued or delayed.
        mHandler.removeCallbacksAndMessages(null);
        // A play still running would post again from onFinished, so its callback goes too.
        findViewById<SVGAImageView>(R.id.ivSvgaBg)?.setCallback(null)

        RetrofitManager.unregister(TAG)

        //播放器
        StreamPlayerManager.StreamPlayer.removeStreamPlayListener(this)
        //记录停止时间
        LiveWatchTimeRecoder.recodCloseStreamTime(System.currentTimeMillis())

        // Comes last and reads liveManager, so roomStartLoad must have run on this view before.
        liveManager.onDestroy()
    }

    /**
     * Each run fetches and parses the animation again from the URL.
     */
    class SvgaRunnable(val svga: SVGAImageView, val url: String) : Runnable {
        override fun run() {
            SVGAParser.shareParser().decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                // Only logs, and no play starts, so onFinished never fires and the repeat chain
                // stops after a failed decode.
                override fun onError() {
                    LogUtils.i("svga", "onError：${url}")
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    LogUtils.i("svga", "onComplete：${url}")
                    svga.visibility = View.VISIBLE
                    // One loop per play makes the play end and onFinished fire, which gives the
                    // loopDelay gap between plays.
                    svga.loops = 1
                    svga.setImageDrawable(SVGADrawable(videoItem))
                    svga.startAnimation()
                }
            });
        }
    }


}
