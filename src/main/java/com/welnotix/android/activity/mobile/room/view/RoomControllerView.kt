/*
 * Acts as the live room's main control layer. It inflates the room layout, joins RoomRouter and
 * RoomPkRouter, and follows the room lifecycle: roomStartLoad subscribes to DataChangeNotification
 * keys and attaches the gift and web layers, roomDataLoad sends per-room requests, commands and
 * delayed checks, and roomStopLoad and roomDestoryLoad undo them. Most later behaviour arrives as
 * issue keys in onDataChanged, which either lays out the video area again through changeVideoSize
 * or swaps video and PK views through addPkViewByMode. changeVideoSize reads shared top-level
 * sizes, chiefly titleViewHeight, topHeadHeight and giftDlgTop, so changes to them take effect at
 * its next call.
 */
package com.welnotix.android.activity.mobile.room.view

import com.welnotix.android.activity.mobile.room.getStatueBarHeight
import com.welnotix.android.utils.DisplayUtils
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.RectF
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.google.gson.internal.LinkedTreeMap
import com.valmenix.room.multiroom.data.WarInviteResult
import com.valmenix.room.multiroom.data.WarResultData
import com.valmenix.room.multiroom.data.WarScoreChangeResult
import com.valmenix.room.multiroom.data.WarStateChangeResult
import com.valmenix.room.multiroom.roomswar.RoomsPKReceiveInviteDialog
import com.valmenix.room.multiroom.roomswar.RoomsPKResultDialog
import com.valmenix.room.service.multiRoomService
import com.welnotix.android.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.activity.mobile.room.statueBarHeight
import com.welnotix.android.activity.mobile.room.LuckyGiftDialogManager
import com.welnotix.android.activity.mobile.room.MobileHybridManager
import com.welnotix.android.activity.mobile.room.PkModeChangeListener
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.activity.mobile.room.controller.RoomBottomManager
import com.welnotix.android.activity.mobile.room.controller.RoomInfoViewManager
import com.welnotix.android.activity.mobile.room.controller.RoomUnitManager
import com.welnotix.android.activity.mobile.room.gift.GiftBookHelper
import com.welnotix.android.activity.mobile.room.view.fourPk.SingleRoomMultiplePkLayout
import com.welnotix.android.activity.mobile.room.view.threePk.ThreePkSurfaceView
import com.welnotix.android.activity.mobile.room.view.threePk.ThreePkView
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.UserManageAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.LuckyGiftReward
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.cloudapi.result.InviteInfo
import com.welnotix.android.cloudapi.result.RecommendStatusResult
import com.welnotix.android.config.Enums
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.helper.VisibleViewQueue
import com.welnotix.android.hybrid.data.DrawPkGiftData
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.MEME_LIVEROOM
import com.welnotix.android.modules.live.ROOMTAG
import com.welnotix.android.modules.live.Screen
import com.welnotix.android.room.BaseRoomControllerView
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.router.service.PartyRoomService
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ClearScreenManager
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.RequestUtils
import com.welnotix.android.utils.RoomLoadTimeHelper
import com.welnotix.android.utils.TimeStatisticsUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.ClearScreenLayout
import com.welnotix.android.widget.RoomBannerRunwayView
import com.welnotix.android.widget.dialog.DrawOpenGiftDialog
import com.welnotix.android.widget.dialog.DrawPkGiftDialog
import com.welnotix.android.widget.dialog.RoomDescInfoViewDialog
import com.welnotix.android.framework.widget.dialog.StandardDialog
import kotlinx.android.synthetic.main.view_room_control.view.*
import java.lang.reflect.Method

/**
 * Equals the literal marker that roomDataLoad passes with REQUEST_USER_PAYCOUNT.
 */
@Suppress("UNUSED")
const val checkShowFirstChargeDlg = "checkShowFirstChargeDlg"

/**
 * Screen y, in pixels, of the gift dialog's top edge during a PK. onDataChanged sets it to the
 * real screen height minus the dialog height and resets it to 0 when the bottom gift hides.
 * changeVideoSize lifts the video area only while it is above 0. Being top-level, it is shared by
 * every instance.
 */
var giftDlgTop = 0


/**
 * Base top offset of the video area: 77dp plus the status bar. ISSUE_HIDE_BOTTOM_GIFT computes it
 * again with statueBarHeight.
 */
var titleViewHeight = DisplayUtils.dp2px(77) + getStatueBarHeight()
var roomPkViewBottom = DisplayUtils.dp2px(0)
var logoFullScreenMarginTop = DisplayUtils.dp2px(110)
var logoSmallScreenMarginBottom = DisplayUtils.dp2px(8)
var logoPKScreenMarginTop = DisplayUtils.dp2px(8)
/**
 * Top margin that changeVideoSize gives to the close-status view in every screen mode.
 */
var roomBorkerViewMarginTop = DisplayUtils.dp2px(100) + getStatueBarHeight()
/**
 * Left margin of the gift frame in every changeVideoSize layout.
 */
var webLeftClickAreaMargin = 110.dp
/**
 * Height of the optional header strip between the title and the video. onDataChanged switches it
 * between 0, 40dp and 56dp, and changeVideoSize adds it to each top margin.
 */
var topHeadHeight = 36.dp

@Suppress("UNUSED")
var originWebViewIndex = 1

class RoomControllerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseRoomControllerView(context, attrs, defStyleAttr), PkModeChangeListener {
    /**
     * Last Screen applied by changeVideoSize. Header and gift-dialog events lay out again with it,
     * so they keep the current aspect.
     */
    var screen = Screen.SCREEN_DEFAULT
    /**
     * Flags for which top header is showing; showHolder is shared by the rank and collect events.
     * Each header event records its own flag but returns before touching topHeadHeight while
     * another flag is set, so the header that became active first keeps the height.
     */
    var showHolder: Boolean = false
    var showHolderPunish : Boolean  = false
    var showHolderOath : Boolean  = false
    /**
     * Request tag for this view's Retrofit calls, so roomStopLoad and roomStop can cancel them
     * with cancelWithTag.
     */
    val TAG = "RoomControllerView"
    /**
     * 点击区域的X坐标
     */
    val webBannerPointX: Float = DisplayUtils.widthPixels - 80f.dp
    /**
     * 点击区域的Y坐标
     */
    val webBannerPointY: Float = DisplayUtils.heightPixels - 100f.dp
    /**
     * 点击区域
     */
    val webBannerRectF: RectF = RectF(webBannerPointX, webBannerPointY, DisplayUtils.widthPixels.toFloat(), DisplayUtils.heightPixels.toFloat())
    /**
     * Set by ISSUE_NATIVE_TO_JS_SET_SHOW_ACT_BAR. It enables the act-bar hit test in
     * onTouchEventDispatch and stops the collect, punish and oath header events from changing
     * topHeadHeight.
     */
    var canShowActBar : Boolean = false
    /**
     * Full-width band from 79dp to 139dp below the status bar. At density 3 with a 72 px status
     * bar it spans y 309 to 489. A touch that starts here while canShowActBar is true turns the
     * clear-screen swipe off.
     */
    val webActBarRectF: RectF = RectF(0.0f, DisplayUtils.dp2px(79).toFloat() + statueBarHeight, DisplayUtils.widthPixels.toFloat(), DisplayUtils.dp2px(139).toFloat() + statueBarHeight)
    private var mRoomStarVideoView: RoomStarVideoView? = null
    /**
     * The video and PK views are created lazily by checkRoomVideoViewNotAdd, createThreePkView and
     * createFourPkView. They are kept across mode switches, so switching back reuses the same
     * instances.
     */
    var mRoomVideoView: RoomVideoView? = null
    var mThreePkView: ThreePkView? = null
    var mFourPkView: SingleRoomMultiplePkLayout? = null
    var mThreePkSurfaceView : ThreePkSurfaceView? = null
    /**
     * Index of frameVideo inside layoutControl. onCreate captures it before starVideoControlInit
     * brings frameVideo to the front, and adjusVideoLevel(false) re-inserts frameVideo at this
     * index.
     */
    var originVideoViewIndex: Int = 0
    /**
     * Set only when the invite request answers with status 3, and cleared at each new request. The
     * close-status listener reads it to decide whether to offer the go-to-PK view.
     */
    var inviteInfo : InviteInfo? = null
    /**
     * Runs the delayed cover check and the pay-count request from roomDataLoad. Its queue is
     * emptied in roomDataLoad, roomStopLoad and onDestory, so callbacks posted for an earlier room
     * do not fire.
     */
    private var mHandler: Handler = object : Handler() {}
    private var runwayView: RoomBannerRunwayView? = null
    var frameVideoAdded = false //视频是否添加
    /**
     * Last value passed to releaseLastPkView; only a change from false to true pauses the single
     * video.
     */
    var showThreePkView = false
    var IN_FEED_GAME = 0
    private var NOT_IN_FEED_GAME = 0

    companion object{
        /**
         * Tag of the getNextRoomState request. It differs from TAG, so the cancelWithTag(TAG)
         * calls in this class do not target it.
         */
        var removeTag = "getNextRoomState"
    }
    init {
        // Registration with RoomRouter comes first. The layout must then be inflated before
        // onCreate, because onCreate reads synthetic views such as frameVideo and layoutControl.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.view_room_control, this)
        onCreate()
        // Registers for PK mode changes; roomDestoryLoad unregisters the RoomPkRouter listeners,
        // and ISSUE_LIVE_STOP removes this one earlier.
        RoomPkRouter.addPkChangeListener(this)
        feedLikeLay.clearScreenLikeParent = spaceClickEventFrameLayout
        IN_FEED_GAME = 1
    }

    override fun roomStartLoad() {
        super.roomStartLoad()
        RoomInfoViewManager.init(this)
        StreamPlayerManager.switchRoom(MEME_LIVEROOM)
        // Subscribes this view to the keys below; roomStopLoad drops them with
        // removeObserver(this), so each start and stop pair registers them again. addObserver
        // returns the notification center, which is why several keys are chained in one statement.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this@RoomControllerView)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE, this@RoomControllerView)
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this@RoomControllerView)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHANGE_ROOMCONTROLLER_BG, this@RoomControllerView)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP, this@RoomControllerView)
        DataChangeNotification.getInstance().addObserver(IssueKey.SHOW_OPER_BOTTOM_VIEW, this@RoomControllerView)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE, this@RoomControllerView)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_FIRSTFRAME_DECODE_SUCCESS, this@RoomControllerView)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this@RoomControllerView)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, this@RoomControllerView)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, this@RoomControllerView)
        DataChangeNotification.getInstance().addObserver(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM, this@RoomControllerView)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_HIDE_ROOMHOSTPIC, this@RoomControllerView);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_RECOMMEND_STAR, this@RoomControllerView);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_START, this@RoomControllerView)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOMGIFT_SHOW, this@RoomControllerView).addObserver(IssueKey.ISSUE_ROOMGIFT_DISMISS, this@RoomControllerView)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ADJUST_ROOMVIDEO_INDEX,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ENABL_EMIC,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ENABL_CAMERA,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_START,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DEVICE_STATUS,this) //监听设备状态
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_UPDATE_SPARK_TO_SERVER,this).addObserver(IssueKey.ISSUE_THREE_PK_START,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DRAW_NEW_USER_GIFT,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_STAR_MENU,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MONSTER_IS_COMING,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_STOP,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LUCKY_GIFT_REWARD, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_STRIP_UNLIVE,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHANGE_PKMODE_TO_SINGLE,this).addObserver(IssueKey.ISSUE_USER_GIFT_COLLECT,this)
                .addObserver(IssueKey.ISSSUE_FEED_GAME_ROOM,this).addObserver(IssueKey.ISSUE_WAR_INVITE, this)
                .addObserver(IssueKey.ISSUE_WAR_STATUS_CHANGE, this).addObserver(IssueKey.ISSUE_WAR_SCORE_CHANGE, this) //监听PK分数变化
                .addObserver(IssueKey.ISSUE_WAR_RESULT, this) //监听PK结果
                .addObserver(IssueKey.ISSUE_REFRESH_ROOM_UI_RANK, this)
                .addObserver(IssueKey.ISSUE_REFRESH_ROOM_UI_COLLECT, this)
                .addObserver(IssueKey.ISSUE_WAR_MOVE, this)//View移动
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PUNISH_MATCH_TIP,this).addObserver(IssueKey.ISSUE_REFRESH_ROOM_UI_PUNISH_PK, this)
                .addObserver(IssueKey.ISSUE_REFRESH_ROOM_UI_OATH_ICON,this)
                .addObserver(IssueKey.ISSUE_NATIVE_TO_JS_SET_SHOW_ACT_BAR,this) //ActBar是否可显示
        GiftBookHelper.addGiftUpdataObserver()
        // Starts with the default background; loadSingleRoomBackgroud in roomDataLoad later loads
        // the room's own image when one is set.
        ImageUtils.loadImageResource(ivLayoutBg, R.drawable.room_normal_bg)
        RoomUnitManager.addGiftTrackLayout(layoutRoomGift, roomBottomView)
        // The hybrid web layer is attached with the same live state that onCreate uses to choose
        // between the broadcaster and the audience setup.
        RoomUnitManager.addMobileHybridActivityView(layoutHybirdWebview, layoutControl, LiveCommonData.getLiveState())
    }

    /**
     * Stops this room's work. Pending delayed callbacks are dropped, subscriptions are removed,
     * and requests tagged TAG, such as the invite-info call, are cancelled.
     */
    override fun roomStopLoad() {
        super.roomStopLoad()
        mHandler.removeCallbacksAndMessages(null);
        DataChangeNotification.getInstance().removeObserver(this)
        RetrofitManager.cancelWithTag(TAG)
    }

    /**
     * PK listeners are unregistered before onDestory reports the watch span and removes all child
     * views.
     */
    override fun roomDestoryLoad() {
        super.roomDestoryLoad()
        RoomPkRouter.unRegisterListeners()
        onDestory()
    }

    /**
     * Loads one room; isScrollChange is true when the user scrolled into it. It resets per-room
     * state, restarts the runway, fetches invite and war data, and decides whether to show the
     * cover. It then sends the star-info, admin-list and socket commands and schedules a 2 s cover
     * fallback and a 15 s pay-count request.
     */
    override fun roomDataLoad(isScrollChange: Boolean) {
        super.roomDataLoad(isScrollChange)
        // Clears a rank or collect header flag carried over from the previous room, so it does not
        // hold back this room's header events.
        showHolder = false
        GiftBookHelper.getGiftBookData()
        // On a scroll change an existing runway is reused and restarted, and a newly created one
        // is stored without starting its first run. On a first load the runway is created and,
        // when not null, started at once.
        if (isScrollChange) {
            //刷新时已有runwayView则不再添加
            if (runwayView != null) {
                runwayView!!.showFirstRunWay()
            } else {
                runwayView = RoomUnitManager.addRunwayView(roomRunwayView, planeSvga)
            }
        } else {
            runwayView = RoomUnitManager.addRunwayView(roomRunwayView, planeSvga)?.apply {
                showFirstRunWay()
            }
        }
        giftBootTips.start()
        // 邀请pk 关联逻辑
        getInviteInfo_2()
        RoomUnitManager.clearGiftTrack()
        // Records the load start time in RoomLoadTimeHelper before the room's requests go out.
        RoomLoadTimeHelper.mRoomStartTime = System.currentTimeMillis()
        tvHint.visibility = View.GONE
        frameVideo.visibility = View.VISIBLE
        TimeStatisticsUtils.start(TimeStatisticsUtils.START_ROOM_LIVE)
        // Empties the handler first, so a 2 s or 15 s callback posted for the previous room cannot
        // run in this one.
        mHandler.removeCallbacksAndMessages(null)
        // The cover shows only when a cover URL exists and showHotPic is true. Both branches go
        // through ISSUE_HIDE_ROOMHOSTPIC, which this view also observes, so every observer of that
        // key gets the same decision.
        if (TextUtils.isEmpty(LiveCommonData.getRoomCover()) || !LiveCommonData.showHotPic) {
            LogUtils.d(ROOMTAG,  "不显示封面");
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HIDE_ROOMHOSTPIC,true)
        } else {
            LogUtils.d(ROOMTAG,  "显示封面");
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HIDE_ROOMHOSTPIC,false)
            ImageUtils.imageUrlBlur(ivHostPic, LiveCommonData.getRoomCover(), 25, R.drawable.room_normal_bg, 100, 200)
        }
        // Fallback after 2000 ms: if the cover is still visible, for example because no
        // first-frame event arrived, it is hidden through the same key.
        mHandler.postDelayed({
            //如果还在显示封面 就调用关闭逻辑
            if (layoutHostPic.visibility == View.VISIBLE) {
               DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HIDE_ROOMHOSTPIC, true)
            }
        }, 2 * 1000)
        LiveCommonData.setStarInfoResult()
        loadSingleRoomBackgroud()
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getStarId(), true, false))
        /** 同步管理员列表  */
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_ADMIN_LIST, LiveCommonData.getRoomId()))
        /** socket连接  */
        CommandCenter.instance().exeCommand(Command(CommandID.CONNECT_SOCKET, LiveCommonData.getRoomId(), LiveCommonData.isShowNearEntry(), LiveCommonData.getRoomExtraInfo()))
        /** 权限获取  */
        requestPermission()
        // Asks for the user's pay count 15 s after load, with the checkShowFirstChargeDlg marker.
        // roomStopLoad or the next roomDataLoad drops the request if it has not run yet.
        mHandler.postDelayed({
            CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_PAYCOUNT, "checkShowFirstChargeDlg"))
        },15 * 1000)

        getWarData(LiveCommonData.getRoomId())
    }

    /**
     * Builds the view once, at construction. It records frameVideo's index first, because the
     * broadcaster path brings frameVideo to the front and would change that index. The live state
     * picks the setup: broadcaster video with clear-screen turned off, or audience video with a
     * tap area that opens the gift dialog. It then wires the clear-screen pager.
     */
    fun onCreate() {
        originVideoViewIndex = layoutControl.indexOfChild(frameVideo)
        if (LiveCommonData.getLiveState()) {
            starVideoControlInit()
            clearScreenLayout.enableClearScreen(false)
        } else {
            audienceVideoControlInit()
            frameGiftclick.setOnClickListener {
                // While a feed game is open, taps on the picture are ignored instead of opening
                // the gift dialog.
                if (LiveCommonData.isInFeedGame() && LiveCommonData.isFeedGameOpen()){
                    LogUtils.i(TAG,"feedGame is open,不相应画面点击事件")
                }else{
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b056")
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG)
                }
            }
        }
        frameVideoAdded = true
        setTag4Keep()
        layoutQuitClearMode.setOnClickListener {
            clearScreenLayout.selectContentPage(true)
        }
        clearScreenLayout.clearScreenListener = (object : ClearScreenLayout.OnClearScreenListener {
            // Page 1 hides the quit button and leaves the web layer in place, and a settled page 0
            // resets the layer. In between, the button fades over the first 0.27 of the offset
            // with alpha = (0.27 - offset) / 0.27, so an offset of 0.135 gives 0.5; past 0.27 the
            // alpha is left as it was. The web layer slides by width × (1 - offset), so a 1080 px
            // layer at offset 0.25 moves 810 px.
            override fun onScreenScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                //显示退出清屏按钮动画
                if (position == 1) {
                    layoutQuitClearMode.alpha = 0f
                    layoutHybirdWebview.translationX = 0f
                } else if (position == 0 && positionOffset == 0f) {
                    layoutHybirdWebview.translationX = 0f
                } else {

                    if (positionOffset <= 0.27) {
                        layoutQuitClearMode.alpha = (0.27f - positionOffset) / 0.27f * 1.0f
                    }

                    //偏移Webview
                    layoutHybirdWebview.translationX = (layoutHybirdWebview.width * (1 - positionOffset))
                }
            }

            override fun onScreenAttach() {
            }

            // Stores the clear mode in ClearScreenManager and broadcasts it as ISSUE_CLEAR_SCREEN
            // for its observers.
            override fun onScreenCleard(isClear: Boolean) {
                ClearScreenManager.isClearScreenMode = isClear
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLEAR_SCREEN, isClear)
            }

            // With clearing enabled, page 0 passes events to layoutClearShow. On page 1, each
            // ACTION_DOWN decides whether the pager may swipe: a touch that starts in the
            // bottom-right banner area, or in the act-bar band while canShowActBar is true, turns
            // pager input off so the web layer keeps the gesture. Every event, on either page,
            // also reaches layoutHybirdWebview.
            override fun onTouchEventDispatch(position: Int, event: MotionEvent) {
                if (clearScreenLayout.enableClear) {
                    when (position) {
                        0 -> {
                            layoutClearShow.dispatchTouchEvent(event)
                        }
                        1 -> {
                            //处理WebView 区域事件
                            //先处理获取Webview区域
                            if (event.action == MotionEvent.ACTION_DOWN) {
                                // && binds tighter than ||, so the act-bar band counts only when
                                // canShowActBar is true.
                                if (webBannerRectF.contains(event.getX(), event.getY()) || canShowActBar && webActBarRectF.contains(event.getX(), event.getY())) {
                                    clearScreenLayout.userInputEnabled(false)
                                } else {
                                    clearScreenLayout.userInputEnabled(true)
                                }
                            }
                        }
                    }
                }
                layoutHybirdWebview.dispatchTouchEvent(event)
            }
        })
    }

    override fun getVideoEngine(): Enums.VideoEngine {
        return Enums.VideoEngine.ZEGO
    }

    /**
     * Maps the LOGIN_FINISHED command to onLoginFinish by its method name, so the name string must
     * match the method below.
     */
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>?) {
        super.onLoadCommandMap(commandMap)
        CommandMapBuilder.from(this, commandMap)
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
    }

    /**
     * Refreshes the hybrid pages only after a successful login that leaves the user logged in.
     */
    fun onLoginFinish(result: CommonResult<*, *>) {
        if (result.resultCode == ResultCode.SUCCESS) {
            if (UserUtils.isAlreadyLogin) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFLESH_HYBRID)
            }
        }
    }

    /**
     * Broadcaster setup. frameVideo is raised first, then a RoomStarVideoView that holds a
     * reference back to this controller is added with the starRoomView id.
     */
    fun starVideoControlInit() {
        adjusVideoLevel(true)
        mRoomStarVideoView = RoomStarVideoView(context).apply {
            setControllerView(this@RoomControllerView)
        }
        mRoomStarVideoView?.setId(R.id.starRoomView)
        frameVideo.addView(mRoomStarVideoView)
    }

    /**
     * Clears any earlier invite, then fetches this room's invite info. Only status 3 is kept, and
     * it shows the go-to-PK state on the close-status view; any other status or a failure leaves
     * inviteInfo null. The request is tagged TAG, so stopping the room cancels it.
     */
    fun getInviteInfo_2() {
        inviteInfo = null
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
                .getInviteInfo(LiveCommonData.getRoomId())
                .setTag(TAG)
                .enqueue(object :NetCallBack<InviteInfo>(){
                    override fun onRequestSuccess(result: InviteInfo?) {
                        if (result?.status == 3){
                            inviteInfo = result
                            mRoomCloseStatusView?.run {
                                showGo2PkStatues(result!!.uid, result.room_id)
                            }
                        }
                    }

                    override fun onRequestFailure(result: InviteInfo?) {
                    }

                })
    }

    /**
     * Creates the three-PK UI and surface views on first use, and binds the UI to the left, right
     * and bottom-right surfaces on every call.
     */
    fun createThreePkView(){
        if (mThreePkView == null){
            mThreePkView = ThreePkView(context)
        }
        if (mThreePkSurfaceView == null){
            mThreePkSurfaceView = ThreePkSurfaceView(context)
        }
        mThreePkView?.bindSurface(mThreePkSurfaceView!!.getSurfaceLeft(),mThreePkSurfaceView!!.getSurfaceRight(),mThreePkSurfaceView!!.getSurfaceRightBottom())
    }

    /**
     * Creates the four-PK layout on first use and hands it the single video view's render, which
     * is null until checkRoomVideoViewNotAdd has created that view.
     */
    fun createFourPkView(){
        if (mFourPkView == null){
            mFourPkView = SingleRoomMultiplePkLayout(context)
        }
        mFourPkView?.singleRoomSurfaceView = mRoomVideoView?.render
    }

    /**
     * Returns true when mRoomVideoView still has to be added to a parent. An existing view answers
     * by whether it has a parent. A missing view is created with its close-status listener, the
     * close-status buttons are wired, and the result is true; the button listener is set only on
     * this creation path.
     */
    fun checkRoomVideoViewNotAdd() : Boolean{
        //如果还没创建videoView 就创建
        if (mRoomVideoView != null){
            return mRoomVideoView!!.parent == null
        }
        mRoomVideoView = RoomVideoView(context).apply {
            closeStatusListener = (object: RoomVideoView.OnCloseStatusListener{
                // Shown with a kept invite in someone else's room, it offers going to the PK.
                // Shown otherwise, it shows the plain close state and sends a new invite request,
                // whose status-3 reply switches to the PK offer. Not shown, it hides the close
                // state.
                override fun showCloseStatus(isShow: Boolean) {
                    val info = this@RoomControllerView.inviteInfo
                    if (!LiveCommonData.isSelfRoomLive() && info != null && isShow){
                        this@RoomControllerView.mRoomCloseStatusView?.run {
                            showGo2PkStatues(this@RoomControllerView.inviteInfo!!.uid, this@RoomControllerView.inviteInfo!!.room_id)
                        }
                    }else if (isShow){
                        this@RoomControllerView.mRoomCloseStatusView?.run {
                            showCloseStatus()
                        }
                        getInviteInfo_2()
                    }else{
                        this@RoomControllerView.mRoomCloseStatusView?.run {
                            hideCloseStatus()
                        }
                    }
                }
            })
        }
        mRoomCloseStatusView.listener = (object:RoomCloseStatusView.OnButClickListener{
            // Follows the star only if not already followed, then returns to the main activity
            // either way.
            override fun clickFollowAndBack() {
                if (!FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())){
                    CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR, context, LiveCommonData.getStarId(), LiveCommonData.getStarName(),  LiveCommonData.getStarPic(),  LiveCommonData.getStarPic(), LiveCommonData.getRealVisitorCount(), LiveCommonData.getFollowers(), LiveCommonData.getIsLive(), Finance()))
                }
                MainActivity.startMainActivity(context)
            }

            // Requests the star info again and restarts the pull of the single video.
            override fun clickRefresh() {
                CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getStarId(), true, false))
                mRoomVideoView?.refreshLiveRoom()
            }
        })
        return true
    }

    /**
     * Audience setup. It also listens for user upgrade notices, and it installs the single video
     * view through addPkViewByMode with mode 0 and fromInit true, so no re-pull is forced.
     */
    fun audienceVideoControlInit(){
        DataChangeNotification.getInstance().addObserver(IssueKey.SOCKET_NOTIFY_USER_UPGRADE, this)
        addPkViewByMode(0,true)
    }

    /**
     * Swaps views for a PK mode. Three-PK pauses the single video when coming from another mode,
     * puts the three-PK UI in framePkUi and its surfaces in frameVideo, and reloads it. Any other
     * mode puts the single video in frameVideo and drops the three-PK UI. Four, punish and race
     * modes then show and register the four-PK layout; other modes unregister and remove it.
     * Finally the room type is reset and the screen type is broadcast, which this view handles by
     * laying out again.
     */
    private fun addPkViewByMode(pkMode : Int, fromInit : Boolean){
        if (pkMode == RoomPkRouter.TYPE_THREE_PK) {
            //切换至三人pk，先释放当前pkView
            releaseLastPkView(true)
            createThreePkView()
            if (mThreePkView?.parent == null){
                mThreePkView?.clipChildren = false
                addPkViewInUIFrame(mThreePkView)
            }
            if (mThreePkSurfaceView?.parent == null){
                // addPkView empties frameVideo first, so the surfaces replace the single video
                // view.
                addPkView(mThreePkSurfaceView)
            }
            mThreePkView?.roomDataLoad(true)
        } else {
            //切换至非三人pk,释放当前pkView
            releaseLastPkView(false)
            if (checkRoomVideoViewNotAdd()){
                addPkView(mRoomVideoView)
            }
            RoomUnitManager.checkParentAndRemove(mThreePkView)
            if (pkMode == RoomPkRouter.TYPE_FOUR_PK || pkMode == RoomPkRouter.TYPE_PUNISH_PK|| pkMode==RoomPkRouter.TYPE_RACE_PK) {
                createFourPkView()
                addPkViewInUIFrame(mFourPkView)
                // The four-PK layout is registered while shown and unregistered in every mode that
                // removes it.
                mFourPkView?.register()
            } else {
                mFourPkView?.unregister()
                RoomUnitManager.checkParentAndRemove(mFourPkView)
            }
            // The room type is read again from the star info before getScreenType is broadcast to
            // the ISSUE_ROOM_SCREENSIZE_CHANGE case.
            LiveCommonData.setRoomType(LiveCommonData.getStarInfoResult().data.room.liveType)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE,LiveCommonData.getScreenType())
            // After init, if the room is still listed as a three-PK room while the mode says
            // otherwise, the stream is pulled again and the room is dropped from that list.
            if (!fromInit && LiveCommonData.isCurrentInThreepk()){
                //pk状态进行切换，需要重新拉流
                mRoomVideoView?.refreshLiveRoom(false)
                LogUtils.i(TAG,"threepk 列表状态和接口状态不一致，重新拉流")
                LiveCommonData.removeThreePkRoom(LiveCommonData.getRoomId())
            }
        }
    }

    /**
     * 重新启动roomvideoview的拉流
     */
    fun startRoomVideoViewPull(){
        mRoomVideoView?.onCreate()
        mRoomVideoView?.refreshLiveRoom(false)
    }

    /**
     * The gift frame is hidden in three-PK mode and shown in every other mode.
     */
    fun setThreePkVisiable(isThreePk:Boolean){
        if (isThreePk){
            frameGift.visibility = View.GONE
            LogUtils.i(TAG,"threepkMode set webview level")
        }else{
            frameGift.visibility = View.VISIBLE
            LogUtils.i(TAG,"singleMode reset webview level")
        }
    }

    /**
     * Only a change from a non-three-PK mode into three-PK pauses the single video and hides its
     * close state; the new mode is then stored.
     */
    private fun releaseLastPkView(mShowThreePkView: Boolean) {
        if (showThreePkView != mShowThreePkView && mShowThreePkView){
            mRoomVideoView?.onPause()
            mRoomCloseStatusView?.run {
                hideCloseStatus()
            }
        }
        showThreePkView = mShowThreePkView
    }


    /**
     * Keeps frameVideo at no more than one child: existing children are removed first, and a null
     * view leaves it empty.
     */
    private fun addPkView(pkView: View?){
        if (frameVideo.childCount != 0){
            frameVideo.removeAllViews()
        }
        if (pkView != null){
            frameVideo.addView(pkView)
        }
    }

    /**
     * Applies the same replacement rule to framePkUi.
     */
    fun addPkViewInUIFrame(pkView: View?){
        if (framePkUi.childCount != 0){
            framePkUi.removeAllViews()
        }
        if (pkView != null){
            framePkUi.addView(pkView)
        }
    }

    /**
     * Final teardown. It reports the watch span, unregisters tagged requests, empties the handler,
     * unsubscribes, releases the view queue and the gift book data, and removes all child views.
     */
    fun onDestory() {
        UserTaskManager.instance().reportWatchSpan()
        RetrofitManager.unregister(TAG)
        mHandler.removeCallbacksAndMessages(null)
        DataChangeNotification.getInstance().removeObserver(this)
        VisibleViewQueue.getInstance().unregister()
        GiftBookHelper.desory()
        removeAllViews()
    }

    /**
     * Lays out the video, PK UI, hit background, gift frame, PK view and message area for a
     * Screen. The layout params are edited in place and assigned back at the end, and screen is
     * stored for later layouts. Screens not listed keep their sizes but are still stored.
     */
    private fun changeVideoSize(screen: Screen) {
        val videoParams = frameVideo.layoutParams as ConstraintLayout.LayoutParams
        val giftParams = frameGift.layoutParams as ConstraintLayout.LayoutParams
        val closeStatusParams = mRoomCloseStatusView.layoutParams as ConstraintLayout.LayoutParams
        val hitBgParams = layoutPkHit.findViewById<LinearLayout>(R.id.layoutHitBg).layoutParams as FrameLayout.LayoutParams
        val pkUiParams = framePkUi.layoutParams as ConstraintLayout.LayoutParams
        closeStatusParams.topMargin = roomBorkerViewMarginTop
        when (screen) {
            // Full screen: video and PK UI fill the parent, the gift frame takes the 4:3 height
            // under the title and header, and the gift track sits under a 16:9-high area. The
            // message area is 60% of the real screen height minus titleViewHeight and 8dp: 2400 ×
            // 0.6 = 1440, minus 300 and 24 at density 3, gives 1116 px.
            Screen.SCREEN_FULL -> {
                videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                videoParams.setMargins(0, 0, 0, 0)
                pkUiParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                pkUiParams.setMargins(0, 0, 0, 0)
                giftParams.height = (DisplayUtils.widthPixels * Screen.SCREEN_4_3.scale).toInt()
                giftParams.setMargins(webLeftClickAreaMargin, titleViewHeight + topHeadHeight, 0, 0)
                val videoHeight = (DisplayUtils.widthPixels * Screen.SCREEN_16_9.scale).toInt()
                RoomUnitManager.checkGiftTrackPosition(videoHeight + statueBarHeight)
                val messageHeight = (DisplayUtils.screenRealHeight * 0.6f).toInt() - titleViewHeight - DisplayUtils.dp2px(8)
                // When BroadCastRoomActivity.removeView is set, the message view lives in the
                // send-message dialog instead of roomFeedMessageView.
                if (BroadCastRoomActivity.removeView) {
                    RoomBottomManager.getInstance().mRoomSendMessageDialog?.messageView?.videoSizeChang(screen, messageHeight, titleViewHeight)
                } else {
                    roomFeedMessageView?.videoSizeChang(screen, messageHeight, titleViewHeight)
                }
            }
            Screen.SCREEN_16_9, Screen.SCREEN_4_3, Screen.SCREEN_PK, Screen.THREE_PK_SCREEN -> {
                val delta: Int
                // A gift dialog during a PK lifts the layers so that the PK area ends at the
                // dialog's top. target is where the PK area's top must sit, and delta is how far
                // the usual top, titleViewHeight + topHeadHeight + 6dp, moves up. At density 3,
                // with a 300 px title, a 168 px header, giftDlgTop 1500 and a 1215 px PK area,
                // target is 285 and delta is 486 - 285 = 201. A dialog low enough gives a negative
                // delta and moves the layers down.
                if (giftDlgTop > 0) {
                    val location = IntArray(2)
                    framePkUi.getLocationOnScreen(location)
                    val target = giftDlgTop - framePkUi.height
                    val target2 = target - topHeadHeight
                    LogUtils.i(TAG, "taget:$target,taget2:$target2")
                    delta = titleViewHeight + topHeadHeight + 6.dp - target
                    //礼物框遮挡时上移顶部信息栏
                    val topInfoMargin = if (target2 < statueBarHeight + 6.dp) {
                        0
                    } else {
                        target2 - statueBarHeight - 6.dp
                    }
                    LogUtils.i(TAG, "statueBarHeight:" + statueBarHeight + "-" + DisplayUtils.px2dp(statueBarHeight) +
                            ",pkHeight:" + framePkUi.height + "-" + DisplayUtils.px2dp(framePkUi.height) +
                            ",titleViewHeight:" + titleViewHeight + "-" + DisplayUtils.px2dp(titleViewHeight) +
                            ",topHeadHeight:" + topHeadHeight + "-" + DisplayUtils.px2dp(topHeadHeight))
                    LogUtils.i(TAG, "taget:$target,delta$delta,taget2:$topInfoMargin")
                    RoomInfoViewManager.setTopInfoBarTopMargin(topInfoMargin)
                } else {
                    // No dialog: giftDlgTop is forced back to 0, and the top info bar and the
                    // layers take their normal positions.
                    giftDlgTop = 0
                    RoomInfoViewManager.setTopInfoBarTopMargin(0)
                    delta = 0
                }
                // Every layer gets the same height, width × screen.scale; a 1080 px width with a
                // scale of 0.75 gives 810 px.
                val videoHeight = (DisplayUtils.widthPixels * screen.scale).toInt()
                videoParams.height = videoHeight
                hitBgParams.height = videoHeight
                pkUiParams.height = videoHeight
                // The hit background sits 6dp higher than the video, PK UI and PK view, which all
                // start at titleViewHeight + topHeadHeight + 6dp - delta.
                hitBgParams.setMargins(0, titleViewHeight + topHeadHeight - delta, 0, 0)
                layoutPkHit.findViewById<LinearLayout>(R.id.layoutHitBg).layoutParams = hitBgParams
                videoParams.setMargins(0, titleViewHeight + topHeadHeight + 6.dp - delta, 0, 0)
                pkUiParams.setMargins(0, titleViewHeight + topHeadHeight + 6.dp - delta, 0, 0)
                giftParams.height = videoHeight
                giftParams.setMargins(webLeftClickAreaMargin, titleViewHeight + topHeadHeight - delta, 0, 0)
                val pkParams = roomPkView.layoutParams as ConstraintLayout.LayoutParams
                pkParams.height = videoHeight
                val pkContent = roomPkView.findViewById<ConstraintLayout>(R.id.layoutPkContent)
                val pkContentParams = pkContent.layoutParams as ConstraintLayout.LayoutParams
                pkContentParams.height = videoHeight
                pkContent.layoutParams = pkContentParams
                pkParams.setMargins(0, titleViewHeight + topHeadHeight + 6.dp - delta, 0, 0)
                roomPkView.layoutParams = pkParams
                // The gift track is placed below the PK view's height plus the status bar.
                RoomUnitManager.checkGiftTrackPosition(pkParams.height + statueBarHeight)
                if (BroadCastRoomActivity.removeView) {
                    RoomBottomManager.getInstance().mRoomSendMessageDialog?.messageView?.videoSizeChang(screen, videoHeight, titleViewHeight)
                } else {
                    // The feed message view gets the video height less 20dp, and its top moves
                    // 20dp further down for 4:3.
                    val offset = if (screen == Screen.SCREEN_4_3) DisplayUtils.dp2px(20) else 0
                    roomFeedMessageView?.videoSizeChang(screen, videoHeight - DisplayUtils.dp2px(20), titleViewHeight + topHeadHeight + offset)
                }
                if (screen == Screen.THREE_PK_SCREEN) {
                    giftParams.setMargins(webLeftClickAreaMargin, titleViewHeight + topHeadHeight - delta, 0, 0)
                }
            }
            else -> {
            }
        }
        // These run after the branch, so the black-hole view and the edited params follow every
        // screen value, including the unlisted ones.
        roomBlackHoleView.changeSizeByScreen(screen)
        frameVideo.layoutParams = videoParams
        framePkUi.layoutParams = pkUiParams
        frameGift.layoutParams = giftParams
        this.screen = screen
    }

    /**
     * Handles issue keys after the base class has seen them. Several cases broadcast further keys
     * that this view also observes, such as ISSUE_HIDE_ROOMHOSTPIC.
     */
    override fun onDataChanged(issue: IssueKey, o: Any?) {
        super.onDataChanged(issue, o)
        when (issue) {
            IssueKey.ISSUE_LUCKY_GIFT_REWARD -> {
                (o as? LuckyGiftReward)?.let {
                    LuckyGiftDialogManager.showGiftDialog(it)
                }
            }
            IssueKey.ISSUE_REFLESH_ROOM -> {
                RoomLoadTimeHelper.sendRoomMessage()
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFLESH_HYBRID)
                loadSingleRoomBackgroud()
            }
            // Only a Screen payload triggers a new layout; other payloads are ignored.
            IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE -> {
                if (o is Screen)
                    changeVideoSize(o)
            }
            // The act-bar flag is stored before the holder check, so later header events see it
            // even when this event returns early. When shown, it sets a 56dp header.
            IssueKey.ISSUE_NATIVE_TO_JS_SET_SHOW_ACT_BAR -> {
                this.canShowActBar = o as Boolean
                if (showHolder || showHolderOath || showHolderPunish) {
                    return
                }
                topHeadHeight = if (o is Boolean && o) {
                    56.dp
                } else {
                    0
                }
                changeVideoSize(screen)
            }
            IssueKey.ISSUE_REFRESH_ROOM_UI_RANK -> {
                // Rank records its flag before checking the others, and it returns while the
                // punish or oath holder is active.
                showHolder = o is Boolean && o
                if (showHolderPunish || showHolderOath) {
                    return
                }
                topHeadHeight = if (o is Boolean && o) {
                    showHolder = true
                    56.dp
                } else {
                    0
                }
                changeVideoSize(screen)
            }
            // Collect shares showHolder with rank and also gives way to the act bar. Its header is
            // 40dp in a multi-room and 56dp otherwise.
            IssueKey.ISSUE_REFRESH_ROOM_UI_COLLECT ->{
                showHolder = o as Boolean
                if (showHolderPunish || showHolderOath|| canShowActBar) {
                    return
                }
                topHeadHeight = if (o is Boolean && o) {
                    if (LiveCommonData.isInMultiRoom()) 40.dp else 56.dp
                } else {
                    0
                }
                changeVideoSize(screen)
            }
            // Example of the priority rule: with punish on at 56dp, a rank true event only sets
            // showHolder. When punish later turns false, this case returns because showHolder is
            // set, and topHeadHeight stays 56dp until a rank false event runs the layout again
            // with 0.
            IssueKey.ISSUE_REFRESH_ROOM_UI_PUNISH_PK ->{
                showHolderPunish = o as Boolean
                if (showHolder || showHolderOath || canShowActBar) {
                    return
                }
                topHeadHeight = if (o is Boolean && o) {
                    56.dp
                } else {
                    0
                }
                changeVideoSize(screen)
            }
            // Oath follows the same rule as punish and gives way to showHolder, punish and the act
            // bar.
            IssueKey.ISSUE_REFRESH_ROOM_UI_OATH_ICON -> {
                showHolderOath = o as Boolean
                if (showHolder || showHolderPunish || canShowActBar) {
                    return
                }
                topHeadHeight = if (o is Boolean && o) {
                    56.dp
                } else {
                    0
                }
                changeVideoSize(screen)
            }
            // Applies only during a double, three, four, punish or race PK, and o is the dialog
            // height in pixels. as binds tighter than minus, so giftDlgTop is the screen height
            // minus that height: 2400 - 900 = 1500. The layout then lifts the PK area above the
            // dialog.
            IssueKey.ISSUE_NOTIFY_STAR_TIMER_LISTENER -> {
                if (RoomPkRouter.isInDoublePk() || RoomPkRouter.isInThreePk() || RoomPkRouter.isInFrouPk() || RoomPkRouter.isInPunishPk() || RoomPkRouter.isInRacePk()) {
                    val screenHeight = DisplayUtils.getRealScreenY(context)
                    giftDlgTop = screenHeight - o as Int
                    val screenWidth = DisplayUtils.getRealScreenX(context)
                    val screenWidthDP = (DisplayUtils.px2dp(DisplayUtils.getRealScreenX(context)))
                    val screenHeightPx = DisplayUtils.getRealScreenY(context)
                    LogUtils.i(TAG,"screenWidth:"+screenWidth+"-"+screenWidthDP+",screenHeight:"+screenHeightPx+"-"+DisplayUtils.px2dp(DisplayUtils.getRealScreenY(context)))
                    LogUtils.i(TAG,"dlgHeight"+o+"-"+DisplayUtils.px2dp(o)+",giftDlgTop:"+giftDlgTop)
                    changeVideoSize(screen)
                }
            }
            // Restores the title height and clears giftDlgTop, so the next layout takes the
            // no-dialog branch and the top info bar returns to 0.
            IssueKey.ISSUE_HIDE_BOTTOM_GIFT -> {
                titleViewHeight = DisplayUtils.dp2px(77) + statueBarHeight
                giftDlgTop = 0
                changeVideoSize(screen)
            }
            IssueKey.ISSUE_CHANGE_ROOMCONTROLLER_BG -> {
                // An Int payload is a drawable resource loaded as the background. The gift frame
                // stays hidden until ISSUE_NOTIFY_LIANMAI_STOP shows it again and reloads the room
                // background.
                if(o is Int) {
                    frameGift.visibility = View.GONE
                    ImageUtils.loadImageResource(ivLayoutBg, o)
                }
            }
            IssueKey.ISSUE_NOTIFY_LIANMAI_STOP -> {
                frameGift.visibility = View.VISIBLE
                loadSingleRoomBackgroud()
            }
            IssueKey.LIVE_ROOM_ENABLE_SCROLL -> {
                InputMethodUtils.setIsInputMethodShowing(false)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_ROOM_ENABLE_SCROLL)
            }
            IssueKey.ISSUE_HIDE_ROOMHOSTPIC -> {
                // true hides the cover; false shows it through setVisibleWithTag.
                if (o is Boolean) {
                    if (o) {
                        layoutHostPic.visibility = View.GONE
                    } else {
                        layoutHostPic.setVisibleWithTag()
                    }
                }
            }
            // The first decoded frame hides the cover and reports the first-frame timing.
            IssueKey.ISSUE_FIRSTFRAME_DECODE_SUCCESS -> {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HIDE_ROOMHOSTPIC, true)
                RoomLoadTimeHelper.sendFirstFrameLoad();
            }
            IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE, IssueKey.SHOW_OPER_BOTTOM_VIEW -> {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HIDE_ROOMHOSTPIC, true)
            }
            // The runway is hidden while the room gift panel shows and is restored when the panel
            // closes.
            IssueKey.ISSUE_ROOMGIFT_SHOW -> {
                roomRunwayView.visibility = View.GONE
            }
            IssueKey.ISSUE_ROOMGIFT_DISMISS -> {
                roomRunwayView.setVisibleWithTag()
            }
            // Finishes the hosting activity, if one can be found from the context.
            IssueKey.ISSUE_ROOM_ONDESTORY -> {
                val act = ActivityManager.scanForActivity(context)
                act?.finish()
            }
            IssueKey.ISSUE_MOBILE_SHOW_RECOMMEND_STAR -> {
                // Only the payload type is checked. Confirming calls recommendStar, which closes
                // the dialog when the request returns.
                if (o is RecommendStatusResult) {
                    val standardDialog = StandardDialog(context)
                    standardDialog.setContentText("对 ${LiveCommonData.getStarName()} 进行特权推荐")
                    standardDialog.setTitle("推荐确认")
                    standardDialog.setPositiveButtonText("确认")
                    standardDialog.setPositiveButtonClickListener { recommendStar(standardDialog) }
                    standardDialog.show()
                }
            }
            IssueKey.ISSUE_CHANGE_PKMODE_TO_THREE -> {
                RoomPkRouter.setPkMode(RoomPkRouter.TYPE_THREE_PK)
            }
            IssueKey.ISSUE_ADJUST_ROOMVIDEO_INDEX -> {
                if(o is Boolean) {
                    adjusVideoLevel(o)
                }
            }
            IssueKey.ISSUE_ENABL_EMIC -> {
                mRoomStarVideoView?.setEnableMic()
            }
            IssueKey.ISSUE_ENABL_CAMERA -> {
                mRoomStarVideoView?.setEnableCamera()
            }
            IssueKey.ISSUE_LIVE_START -> {
                // Starts the countdown view from 3.
                countDownView?.start(3)
            }
            IssueKey.ISSUE_STARLIVE_STATUS -> {
                // A null payload is ignored. true shows the video and hides the hint; false brings
                // the hint to the front and hides the video.
                o?.let {
                    if (o as Boolean){
                        tvHint.visibility = View.GONE
                        frameVideo.visibility = View.VISIBLE
                    }else{
                        tvHint.setVisibleWithTag()
                        tvHint.bringToFront()
                        frameVideo.visibility = View.GONE
                    }
                }
            }
            IssueKey.USER_CHANGE_NICKMAME -> {
                RequestUtils.requestUpdateUserInfo(context, false, false, false, true)
            }
            IssueKey.ISSUE_DRAW_NEW_USER_GIFT -> {
                // The payload is a map whose "0" entry holds the first gift and "1" the second.
                // Name and pic go through string templates, and count and index are read as Double
                // and truncated to Int, with index -1 when absent. A map with one entry or fewer
                // shows the single-gift dialog; otherwise the two-gift dialog gets both gifts and
                // the first entry's index.
                o ?: return
                val giftMap = o as? LinkedTreeMap<String,Any?>
                val pkDrawData0 = DrawPkGiftData()
                val pkDrawData1 = DrawPkGiftData()
                giftMap?.let {// 有数据
                    var index = -1
                    (it["0"] as? LinkedTreeMap<String,Any?>)?.let {winObj->
                        val name: String = "${winObj["name"]}"
                        val pic: String = "${winObj["pic"]}"
                        val count = (winObj["count"] as Double).toInt()
                        index = (winObj["index"] as? Double)?.toInt() ?: -1
                        pkDrawData0.setName(name)
                        pkDrawData0.setPic(pic)
                        pkDrawData0.setCount(count)
                    }
                    if (it.size <=1){
                        DrawPkGiftDialog(context).showPkDrawDialog(pkDrawData0,index)
                        return
                    }
                    (it["1"] as? LinkedTreeMap<String,Any?>)?.let {loseObj->
                        val name: String = "${loseObj["name"]}"
                        val pic: String = "${loseObj["pic"]}"
                        val count: Int = (loseObj["count"] as Double).toInt()
                        pkDrawData1.setName(name)
                        pkDrawData1.setPic(pic)
                        pkDrawData1.setCount(count)
                    }
                    DrawOpenGiftDialog(context).showPkDrawDialog(pkDrawData0,pkDrawData1,index)
                }
            }
            IssueKey.ISSUE_OPEN_STAR_MENU -> {
                if (LiveCommonData.isSelfRoomLive()){
                    // The star menu opens only while the user is live in their own room.
                    starMore?.visibility = View.VISIBLE
                }
            }
            IssueKey.ISSUE_MONSTER_IS_COMING -> {
                RoomUnitManager.showGameStartAnim(layoutControl)
            }
            IssueKey.ISSUE_LIVE_STOP -> {
                // Once the live ends, this view no longer receives PK mode changes.
                RoomPkRouter.removePkChangeListener(this)
            }
            IssueKey.ISSUE_LIVE_MODE_CHANGE -> {
                startRoomVideoViewPull()
            }
            IssueKey.ISSUE_SHOW_REFLESH -> {
                if (o is Boolean) {
                    // frameGiftclick is shown for true and gone for false.
                    frameGiftclick.setGone(!o)
                }
            }
            IssueKey.ISSUE_SHOW_COLLECTION_DIALOG -> {
                // Opens the collection record dialog through the party-room service when that
                // service is present, using the current activity.
                val starService: PartyRoomService? = RouterServiceManager.partyRoomService
                starService?.run {
                    val curActivity: Activity? = ActivityManager.instance().currentActivity
                    showCollectGiftsRecordDialog(curActivity!!)
                }
            }
            IssueKey.ISSUE_WAR_INVITE -> {
                (o as? String)?.let {
                    JSONUtils.fromJsonString(it, WarInviteResult::class.java)?.apply {
                        RoomsPKReceiveInviteDialog(context).setReceiveInviteData(this)
                    }
                }
            }
            IssueKey.ISSUE_WAR_STATUS_CHANGE -> {
                (o as? String)?.let {
                    JSONUtils.fromJsonString(it, WarStateChangeResult::class.java)?.apply {
                        // Status 1 plays the start animation at once. Inside main, the PK view is
                        // shown for status 1 and hidden otherwise, gets the new camps and
                        // remaining time in both cases, and has its countdown timer cancelled for
                        // status 0.
                        if (status == 1){
                            roomWarSvgaStartView?.show()
                            roomWarSvgaStartView?.play()
                        }
                        this@RoomControllerView.main {
                            if (status == 1){
                                betweenRoomsPKView?.show()
                            }else{
                                betweenRoomsPKView?.gone()
                            }
                            betweenRoomsPKView?.setWarData(pkCamps,pkSurplusTimestamp)
                            if (status == 0){
                                betweenRoomsPKView?.countTimer?.cancel()
                            }
                        }
                    }
                }
            }
            IssueKey.ISSUE_WAR_SCORE_CHANGE -> {
                (o as? String)?.let {
                    JSONUtils.fromJsonString(it, WarScoreChangeResult::class.java)?.apply {
                        // Scores are not applied here; they are posted as a WAR_SCORE_CHANGE event
                        // for bus subscribers.
                        BusEventManager.postMultipleEvent(MultipleEvent("WAR_SCORE_CHANGE", this))
                    }
                }
            }
            IssueKey.ISSUE_WAR_RESULT -> {
                (o as? String)?.let {
                    JSONUtils.fromJsonString(it, WarResultData::class.java)?.apply {
                        // Shows the result dialog, then broadcasts ISSUE_DIALOG_DISMISS.
                        RoomsPKResultDialog(context).setResultData(this)
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DIALOG_DISMISS);
                    }
                }
            }
            IssueKey.ISSUE_WAR_MOVE -> {
                // The payload is a bottom margin in pixels for the PK view; anything but an Int
                // falls back to 300dp.
                val move: Int = nonNull(o as? Int, 300.dp)
                val betweenRoomsPKViewLayoutParam: ConstraintLayout.LayoutParams? = betweenRoomsPKView.layoutParams as? ConstraintLayout.LayoutParams
                betweenRoomsPKViewLayoutParam?.setMargins(0,0,0,move)
                betweenRoomsPKView.layoutParams = betweenRoomsPKViewLayoutParam
            }
            IssueKey.ISSUE_PUNISH_MATCH_TIP ->{
                // The no-match toast appears only in a star-type room.
                if (LiveCommonData.getExtensionType() == LiveCommonData.STAR_ROOM_TYPE) {
                    PromptUtils.showToast("目前暂无匹配主播，请耐心等待或取消匹配")
                }
            }
            else -> {
            }
        }
    }

    /**
     * Sends the recommendation only when an access token exists; without one nothing is sent and
     * the dialog stays open. Success and failure both just close the dialog.
     */
    private fun recommendStar(standardDialog: Dialog) {
        if (UserUtils.hasAccessToken()) {
            UserManageAPI.recommendStar(UserUtils.accessToken, LiveCommonData.getRoomId(), 0).executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    standardDialog.dismiss()
                }

                override fun onRequestFailure(result: BaseResult?) {
                    standardDialog.dismiss()
                }
            })
        }
    }

    /**
     * Fetches this room's kick and shut-up permissions through the command center.
     */
    private fun requestPermission() {
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_KICK, LiveCommonData.getRoomId()))
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_SHUT_UP, LiveCommonData.getRoomId(), false))
    }


    /**
     * true raises frameVideo and then the timer, so the timer stays above the video. false puts
     * frameVideo back at originVideoViewIndex, shows the timer and helper views, wires the helper
     * to open the description dialog, and places the timer at titleViewHeight + topHeadHeight +
     * half the status bar + 45dp. At density 3 with a 72 px status bar, that is 300 + 0 + 36 + 135
     * = 471 px.
     */
    fun adjusVideoLevel(top: Boolean) {
        if (top) {
            frameVideo.bringToFront()
            stTimer.bringToFront()
        } else {
            //恢复视图的层级
            val videoView: View = frameVideo
            videoView?.let {
                layoutControl.removeView(it)
                layoutControl.addView(it, originVideoViewIndex)
            }
            stTimer.setVisibleWithTag()
            stTimer?.visibility = View.VISIBLE
            tvStarHelper?.visibility = View.VISIBLE
            tvStarHelperPop?.visibility =View.VISIBLE
            tvStarHelper?.setOnClickListener {
                tvStarHelperPop?.setGone()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b079")
                val act = ActivityManager.scanForActivity(context)
                // The dialog needs a FragmentActivity's fragment manager; with any other host,
                // nothing is shown.
                if (act != null && act is FragmentActivity) {
                    val fragmentManager = act.supportFragmentManager
                    val widthRateDialog = RoomDescInfoViewDialog("直播间曝光说明", "https://h5.example/app/help?id=10548")
                    widthRateDialog.show(fragmentManager, "starHelperDialog")
                }
            }
            val params: ConstraintLayout.LayoutParams = stTimer?.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(DisplayUtils.dp2px(8), titleViewHeight + topHeadHeight + statueBarHeight / 2 + DisplayUtils.dp2px(45), 0, 0);
            stTimer?.layoutParams = params
            MobileHybridManager.getWebViewIndex()
        }
    }


    private fun loadSingleRoomBackgroud() {
        // A null or empty background URL loads the default drawable; otherwise the URL is loaded
        // with that drawable as the fallback.
        if (LiveCommonData.getBackgroundAppUrl().isNullOrEmpty()) {
            ImageUtils.loadImageResource(ivLayoutBg, R.drawable.room_normal_bg)
        } else {
            ImageUtils.requestImage(ivLayoutBg, LiveCommonData.getBackgroundAppUrl(), R.drawable.room_normal_bg)
        }
    }

    /**
     * Cancels this view's tagged requests, resets the PK router state and clears the go-to-PK
     * offer on the close-status view.
     */
    override fun roomStop() {
        RetrofitManager.cancelWithTag(TAG)
        RoomPkRouter.resetStatus()
        mRoomCloseStatusView?.resetGo2PkStatues()
    }

    /**
     * Marks the video frame, the hint and the background with tag_keep values.
     */
    override fun setTag4Keep() {
        frameVideo.setTag(R.id.tag_keep, 0)
        tvHint.setTag(R.id.tag_keep, 1)
        ivLayoutBg.setTag(R.id.tag_keep, 1)
    }

    /**
     * The gift frame visibility follows every mode change, but the video views are swapped only
     * for viewers; a broadcaster returns before addPkViewByMode.
     */
    override fun onPkModeChange(pkMode: Int) {
        setThreePkVisiable(pkMode == RoomPkRouter.TYPE_THREE_PK)
        if (LiveCommonData.isSelfRoomLive()){
            return
        }
        addPkViewByMode(pkMode,false)
    }

    fun getNOT_IN_FEED_GAME() = NOT_IN_FEED_GAME
    fun setNOT_IN_FEED_GAME(inFeedGame: Int) {
        this.NOT_IN_FEED_GAME = inFeedGame
    }

    /**
     * Sends the room ids to stripUnlive and hands the returned items to removeNext. The request is
     * tagged removeTag and set to retry 3 times. A null result or null items skips removeNext, and
     * the default removeNext does nothing.
     */
    fun getNextRoomState(roomId: LongArray, removeNext: (LongArray) -> Unit = {}) {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                .stripUnlive(array2String(roomId))
                .setTag(removeTag)
                .retry(3)
                .enqueue({ result ->
                    result?.items?.let { removeNext(it) }
                })
    }

    /**
     * Joins the ids with commas and no trailing comma: [12, 34, 56] gives "12,34,56", a single id
     * gives just that id, and an empty array gives an empty string.
     */
    private fun array2String(array: LongArray): String {
        StringBuffer().apply {
            for (i in array.indices) {
                append(array[i])
                if (i != array.size - 1) append(",")
            }
        }.run {
            return toString()
        }
    }

    /**
     * Fetches this room's war state. Inside main, status 1 after nonNull shows the PK view and
     * plays the start animation, and any other status hides the view. Camps and remaining time are
     * set in both cases, and failures are ignored.
     */
    private fun getWarData(roomId:Long){
         RetrofitManager.multiRoomService().getWarData(roomId).enqueue({
            main { if (it?.data?.status.nonNull() == 1){
                betweenRoomsPKView?.show()
            }else{
                betweenRoomsPKView?.gone()
            }
             betweenRoomsPKView?.setWarData(it?.data?.pkCamps,it?.data?.pkSurplusTimestamp)
             if (it?.data?.status.nonNull() == 1 ){
                 roomWarSvgaStartView?.show()
                roomWarSvgaStartView?.play()
             }}
        }, {})
    }

}
