/*
 * Runs the multi-seat party room screen. It inflates a fixed header and message feed, takes room
 * info through setRoomInfoData, and places one seat-grid child view, chosen by the room's layout
 * type, into frameLayout. Live updates come in three ways: socket actions in eventParser, bus
 * events in onChanged, and issue notifications in onDataChanged. Most of them either change single
 * seat views through MultiPlayerSortHelper or post a "REFRESH_PARTY_ROOMINFO" bus event so that
 * room info is fetched and fed back into setRoomInfoData. roomInfoResult, currentLayoutType and
 * hasJoin are shared by all of these paths and decide whether the stream is joined again and
 * whether the grid is rebuilt or only refreshed. roomDataLoad must run first to register parsers,
 * observers and bus events, and stopAndDestroy removes them and tears the stream and the grid
 * down.
 */
package com.valmenix.room.multiroom.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.reflect.TypeToken
import com.valmenix.live.base.MultiRoomDataResult
import com.valmenix.live.base.PartyBaseRoomView
import com.valmenix.live.base.RoomConfig
import com.valmenix.live.base.RoomGuildIdentity
import com.valmenix.live.base.RoomPKData
import com.valmenix.live.base.SeatsResult
import com.valmenix.live.data.LotteryState
import com.valmenix.live.utils.RoomActiveStatus
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.liveroom.dialog.ChargeDialog
import com.valmenix.room.liveroom.dialog.LuckGiftDialog
import com.valmenix.room.multiroom.MultiPlayerSortHelper
import com.valmenix.room.multiroom.MultiRoomDialogHelper
import com.valmenix.room.multiroom.data.HatLevelChange
import com.valmenix.room.multiroom.data.MultiNotice
import com.valmenix.room.multiroom.data.SeatPicResult
import com.valmenix.room.multiroom.data.StatisticResult
import com.valmenix.room.multiroom.data.WarInviteResult
import com.valmenix.room.multiroom.data.WarResultData
import com.valmenix.room.multiroom.data.WarScoreChangeResult
import com.valmenix.room.multiroom.data.WarStateChangeResult
import com.valmenix.room.multiroom.dialog.MultiLiveOverDialog
import com.valmenix.room.multiroom.dialog.MultiRoomEvaluateDialog
import com.valmenix.room.multiroom.dialog.MultiRoomInfoDialog
import com.valmenix.room.multiroom.dialog.roomLottery.LotterySuccessDialog
import com.valmenix.room.multiroom.hat.HatLevelDialog
import com.valmenix.room.multiroom.hat.openOrCloseHat
import com.valmenix.room.multiroom.hat.WhoWear
import com.valmenix.room.multiroom.pk.PKMultiRoomView
import com.valmenix.room.multiroom.roomswar.RoomsPKReceiveInviteDialog
import com.valmenix.room.multiroom.roomswar.RoomsPKResultDialog
import com.valmenix.room.service.hotSpotsRoomService
import com.valmenix.room.service.multiRoomService
import com.valmenix.room.service.roomService
import com.valmenix.room.utils.HeartbeatManager
import com.valmenix.room.utils.MultiInviteHelper
import com.valmenix.room.utils.MultiRoomOperateManager
import com.valmenix.room.utils.MultiStreamManager
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.config.Config
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.LuckyGiftReward
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.router.service.result.MakeOrderResult
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.setInVisibleWithTag
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.check.PermissionCheck
import com.welnotix.android.utils.data.MultiInviteData
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.ext.round
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.baseUi.UiActionSheet

import kotlinx.android.synthetic.main.view_multi_pk.view.*

import org.json.JSONObject

/**
 * Registers itself with RoomRouter for FUNNY_ROOM_TYPE while it is constructed, and implements
 * OnDataChangeObserver so that the issue keys added in roomDataLoad reach onDataChanged.
 */
class MultiLiveView : PartyBaseRoomView, OnDataChangeObserver {
    private val TAG: String = "MultiLiveView"
    /**
     * Holds the string form of the room info id, set in setRoomInfoData; partyRoomClose passes it
     * to userLeaveSeat, so it is empty until the first room info arrives.
     */
    var roomId = ""
    /**
     * -1 means no grid is attached, so the next addStreamLayout always rebuilds; removeLayout and
     * partyRoomClose set it back to -1, and addStreamLayout stores the real type only at its end.
     */
    var currentLayoutType: Int
    /**
     * Bound to the main looper; stopAndDestroy drops all of its pending callbacks and messages.
     */
    var myHandler: Handler


    /**
     * Each grid view is created lazily by getStreamLayout and kept, so switching back to a layout
     * type reuses the same instance; only the one in baseMultiView is added to frameLayout.
     */
    private var nineMultiRoomView: NineMultiRoomView? = null
    private var onePlusEightMultiRoomView: OnePlusEightMultiRoomView? = null
    private var onePlusFourCenterMultiRoomView: OnePlusFourCenterMultiRoomView? = null
    private var onePlusEightCenterMultiRoomView: OnePlusEightCenterMultiRoomView? = null
    private var pkMultiRoomView: PKMultiRoomView? = null

    /**
     * Set to true as soon as MultiStreamManager.login is started, not in its callback, so a second
     * setRoomInfoData during login runs the seat setup directly; partyRoomClose clears it so that
     * the next live room info logs in again.
     */
    var hasJoin = false//是否已经加入房间流
    private var hasShowPlayWay = false//防止玩法介绍重复插入
    /**
     * Once stopAndDestroy sets this, socket actions already queued to the main thread no longer
     * post room-info refreshes.
     */
    private var isPerformDestroy = false//是否执行了销毁操作

    /**
     * Created on the first hat level change and reused for all later ones.
     */
    var hatLevelDialog: HatLevelDialog? = null

    /**
     * Points at the grid picked by the last getStreamLayout call; removeLayout empties frameLayout
     * but leaves this reference set.
     */
    var baseMultiView: BaseMultiView? = null

    /**
     * Latest room info; addStreamLayout and the hat handlers in eventParser change its seats in
     * place and rebuild from it.
     */
    var roomInfoResult: MultiRoomDataResult? = null
    /**
     * 0 means the room has no owner; setRoomInfoData and the margin handlers in onDataChanged
     * choose the header and grid offsets from it.
     */
    var ownerId: Long = 0L

    /**
     * The three flags are combined with OR in onDataChanged: if any is true, frameLayout gets an
     * extra top margin below the header.
     */
    var rankEnterVisible = false//是否展示榜单入口
    var collectGiftVisible = false//是否展示收集礼物
    var hatVisible = false //是否展示帽子

    /**
     * Bottom margin for betweenRoomsPKView, taken from ISSUE_WAR_MOVE and applied by pkMove.
     */
    var moveY: Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The view is registered with the router before the layout is inflated, so the synthetic view
     * references used below exist only after the inflate call.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        RoomRouter.addRoomRouter(LiveCommonData.FUNNY_ROOM_TYPE, this)

        LayoutInflater.from(context).inflate(R.layout.view_multi_pk, this)

        // Only the host's tap on the tip posts the room type switch event; for other users the tap
        // does nothing.
        layoutTip?.clickDelay {
            if (RoomDataManager.isHost()) {
                BusEventManager.postMultipleEvent(MultipleEvent("SWITCH_ROOM_TYPE"))
            }
        }
        // Sets tag_keep to 1 on layoutHost and frameLayout and to 0 on layoutControl; the tag
        // helpers imported from utils are used on frameLayout elsewhere in this class.
        layoutHost.setTag(R.id.tag_keep, 1)
        frameLayout.setTag(R.id.tag_keep, 1)
        layoutControl.setTag(R.id.tag_keep, 0)

        // rankView is hidden when the cached flag "all_rank_use_new" is true; setRoomInfoData
        // later sets its visibility again from ownerId.
        rankView.setGone(PropertiesUtils.getBooleanByCache("all_rank_use_new", false))
        rankView.clickDelay {
            // Written with its full package name because the imported RoomRouter is a different
            // class; nothing opens while the current room has no roomInfo.
            RoomDataManager.currentRoom.roomInfo?.let {
                com.valmenix.room.utils.RoomRouter.enterContributeActivity(it)
            }
        }

        hostSeatView.round(4)
        layoutName.clickDelay {

        }

        roomId = ""
        // Starting at -1 makes the first addStreamLayout build a grid whatever the layout type is.
        currentLayoutType = -1
        myHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Fills the header, then either closes the room (status 0) or joins the stream once and builds
     * seats, hats, the lottery and the rank text. The REFRESH_PARTY_ROOMINFO path calls it again
     * for every refresh, so each step must be safe to repeat.
     */
    fun setRoomInfoData(result: MultiRoomDataResult) {
        ownerId = result.ownerId.nonNull()
        // With no owner the host block is hidden and rankView is shown; with an owner it is the
        // other way round.
        layoutHost.setGone(result.ownerId == 0L)
        textViewUserNickName.text = StringUtils.formatStringMaxLength(result.nickname, 8)
        textViewID.text = "ID: " + result.mmNo.nonNull()
        rankView.setGone(result.ownerId != 0L)
        // Example: ownerId 0 gives a left margin of 100dp and a top margin of 39dp; any other
        // owner gives 0 and 5dp.
        topLayout.updateLayoutParams<ConstraintLayout.LayoutParams> {
            setMargins(
                if (result.ownerId != 0L) 0 else 100.dp,
                (if (result.ownerId != 0L) 5 else 39).dp,
                0,
                0
            )
        }
        roomInfoResult = result
        roomId = result.id.toString()
        // Sent only after ownerId and the header are set, so observers of this key see the new
        // host data.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS)
        // The room programme is added at the top of the feed only once per view life;
        // stopAndDestroy clears the flag so that a later session shows it again.
        if (!hasShowPlayWay) {
            result.programme?.let {
                hasShowPlayWay = true
                roomFeedMessageView.insertMessage(it, 0)
            }
        }
        // Status 0 means the room is off air: the host seat still shows, but the stream, seats and
        // textures are released and no join happens.
        if (roomInfoResult!!.status == 0) {
            LogUtils.i(TAG, "setRoomInfoData，party 多人房未开播")
            hostSeatView.setSeatInfo(result.hostSeat)
            partyRoomClose()
            return
        }
        // The second login argument is true when result.index is not -1. Seat setup runs only in
        // the success callback, so the grid is never built before the stream is joined.
        if (!hasJoin) {
            //先加入房间流，成功后再初始化座位
            MultiStreamManager.login(
                RoomDataManager.currentRoom.roomId.toString(),
                roomInfoResult!!.index != -1
            ) {
                // roomStart runs before addHatData because addHatData ends in addStreamLayout,
                // which fills seats through MultiPlayerSortHelper.
                MultiPlayerSortHelper.roomStart(RoomDataManager.currentRoom.roomId, context)
                addHatData(roomInfoResult!!)
                MultiRoomDialogHelper.context = context
                layLottery?.getData()
                funnyProfit()
            }
            hasJoin = true
        } else {
            // Already joined, so the same setup steps run at once without a new login.
            MultiPlayerSortHelper.roomStart(RoomDataManager.currentRoom.roomId, context)
            addHatData(roomInfoResult!!)
            MultiRoomDialogHelper.context = context
            layLottery?.getData()
            funnyProfit()
        }
        LogUtils.i(TAG, "setRoomInfoData，party 多人房开播中")
    }

    //添加帽子数据
    private fun addHatData(result: MultiRoomDataResult) {
        // addStreamLayout runs on every branch: after hat fields are applied when the hat request
        // succeeds, and with the seats' old hat fields when it fails or hats are off.
        val success: (datas: List<WhoWear>?) -> Unit = { datas ->
            updateHatWearInfo(result, datas)
        }
        if (result.hatSwitch == 1) {
            getHatData({ datas ->
                success(datas)
                addStreamLayout(result)
            }) {
                LogUtils.i(TAG, "多人房开启帽子，请求帽子数据失败")
                addStreamLayout(result)
            }
        } else {
            LogUtils.i(TAG, "多人房未开启帽子")
            addStreamLayout(result)
        }
    }

    /**
     * Copies wear level and type onto the host seat and every seat by matching uid. If several
     * entries match one uid, the last one wins. Example: datas [uid 7, level 3, type 1] gives the
     * seat with uid 7 level 3 and type 1, and every other seat 0 and 0. A null list sets all of
     * them, the host seat included, to 0.
     */
    private fun updateHatWearInfo(result: MultiRoomDataResult, datas: List<WhoWear>?) {
        val hostSeat = result.hostSeat
        hostSeat?.let {
            var hasHat = false
            datas?.forEach { wear ->
                if (hostSeat.uid == wear.uid) {
                    hostSeat.hatLevel = wear.level
                    hostSeat.hatType = wear.type
                    hasHat = true
                }
            }
            if (!hasHat) {
                hostSeat.hatLevel = 0
                hostSeat.hatType = 0
            }
        }
        // The lambda parameter reuses the name result and shadows the method parameter, so inside
        // the loop result is one seat.
        result.seats?.forEach { result ->
            result.hatLevel = 0
            result.hatType = 0
            datas?.forEach { wear ->
                if (result.uid == wear.uid) {
                    result.hatLevel = wear.level
                    result.hatType = wear.type
                    LogUtils.i(
                        TAG, "多人房开启帽子，请求帽子数据成功：" +
                                "${wear.nickName}" +
                                " 佩戴 ${if (wear.type == 1) "华丽帽子" else "丑陋帽子"}" +
                                " 等级：${wear.level}"
                    )
                }
            }
        }
    }

    /**
     * The request is tagged with TAG so that RetrofitManager.cancelWithTag in stopAndDestroy
     * cancels it; on success whoWear may be null, which updateHatWearInfo handles as no hats.
     */
    private fun getHatData(onSuccess: (List<WhoWear>?) -> Unit, onFailed: () -> Unit) {
        RetrofitManager.roomService().getHatRank(0)
            .setTag(TAG)
            .enqueue({ result ->
                onSuccess(result?.data?.whoWear)
            }, {
                onFailed()
            })
    }

    /**
     * Fetches the room's profit ranking with the arguments "H", false, 1, 10 and writes the user's
     * own rank into rankView. Example: me.rank 3 shows "小时榜 第3名"; a null, zero or negative rank
     * shows "未上榜". A failed request leaves the text unchanged.
     */
    private fun funnyProfit() {
        RetrofitManager.hotSpotsRoomService().funnyProfit(RoomDataManager.currentRoom.roomId, "H", false, 1, 10).enqueue({
            val rank = it?.data?.me?.rank.nonNull()
            if (it?.data?.me?.rank != null && it.data?.me?.rank.nonNull() > 0) {
                rankView.findViewById<TextView>(R.id.textViewRank).text = "小时榜 第${rank}名"
            } else {
                rankView.findViewById<TextView>(R.id.textViewRank).text = "小时榜 未上榜"
            }
        }, {})
    }

    //获取直播间战争数据
    private fun getWarData(roomId: Long) {
        // The result is handled on the main thread. Status 1 shows the war panel and plays the
        // start animation; any other status, or no data, hides the panel. setWarData is called in
        // both cases.
        RetrofitManager.multiRoomService().getWarData(roomId).enqueue({
            main {
                if (it?.data?.status.nonNull() == 1) {
                    betweenRoomsPKView.show()
                } else {
                    betweenRoomsPKView.gone()
                }
                betweenRoomsPKView.setWarData(
                    it?.data?.pkCamps,
                    it?.data?.pkSurplusTimestamp
                )
                if (it?.data?.status.nonNull() == 1) {
                    roomWarSvgaStartView.show()
                    roomWarSvgaStartView.play()
                }
            }
        }, {})
    }

    /**
     * Must run before any socket action or issue can reach this view: it adds the parser, the
     * observers and the two bus event names, then loads the hat list and the war state.
     */
    override fun roomDataLoad(refresh: Boolean) {
        addParser()
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
            .addObserver(IssueKey.ISSUE_LUCKY_GIFT_REWARD, this)
            .addObserver(IssueKey.ISSUE_WAR_INVITE, this)
            .addObserver(IssueKey.ISSUE_WAR_STATUS_CHANGE, this)
            .addObserver(IssueKey.ISSUE_WAR_SCORE_CHANGE, this)
            .addObserver(IssueKey.ISSUE_WAR_RESULT, this)
            .addObserver(IssueKey.ISSUE_REFRESH_ROOM_UI_RANK, this)
            .addObserver(IssueKey.ISSUE_REFRESH_ROOM_UI_COLLECT, this)
            .addObserver(IssueKey.ISSUE_REFRESH_ROOM_UI_HAT, this)
            .addObserver(IssueKey.ISSUE_WAR_MOVE, this)

        // These names match the cases handled in onChanged.
        addRoomEvent("CLICK_EMPTY_SEAT")
        addRoomEvent("MULTI_INVITE_USER")
        hatInfoView.getHatData()
        getWarData(RoomDataManager.currentRoom.roomId)
    }

    override fun roomStopLoad() {
        //do nothing
    }

    override fun roomStartLoad() {
        //do nothing
    }

    /**
     * Empties the grid container and the helper's player list, and resets currentLayoutType so
     * that the next addStreamLayout builds a new grid.
     */
    private fun removeLayout() {
        frameLayout.removeAllViews()
        MultiPlayerSortHelper.clearPlayers()
        currentLayoutType = -1
    }

    /**
     * If the layout type has not changed, only seat data is refreshed, and it is taken from
     * roomInfoResult, not from the argument. Otherwise the old grid is removed, a new one is
     * picked, added and seated, and the feed is anchored below it. Auto seat acceptance is checked
     * on every call.
     */
    internal fun addStreamLayout(result: MultiRoomDataResult) {
        val layoutType = result.layoutType
        if (currentLayoutType == layoutType) {
            //布局类型未变，只刷新座位数据，不重新添加布局
            MultiPlayerSortHelper.setSeatInfo(roomInfoResult)

        } else {
            // .. 重新设置
            removeLayout()
            // Sets baseMultiView; the let block below uses it straight away.
            getStreamLayout(result)
            baseMultiView?.let { addView ->
                frameLayout.setVisibleWithTag()
                // The grid is added before initSeats; if the grid has no flowLayout, return@let
                // skips seat setup but the grid stays added.
                frameLayout.addView(addView as View)

                // 初始化所有用户
                MultiPlayerSortHelper.initSeats(hostSeatView, addView.flowLayout ?: return@let, addView.seatView, roomInfoResult)
            }
            //消息框
            roomFeedMessageView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // A height of 0dp in ConstraintLayout means match constraints, so the feed fills
                // the space below the grid; partyRoomClose undoes this.
                topToBottom = R.id.frameLayout
                height = 0.dp
            }
        }

        //判断是否需要自动上麦
        MultiInviteHelper.judgeNeedAcceptInvite()

        // Stored last, so during the rebuild the previous type (or -1) is still set.
        this.currentLayoutType = layoutType
    }

    /**
     * Maps the layout type to a cached grid view, creating it on first use, and stores it in
     * baseMultiView. The PK grid also gets this result's PK data each time it is chosen. Any
     * unknown type falls back to the nine-seat grid with a debug toast and an error log.
     */
    private fun getStreamLayout(result: MultiRoomDataResult) {
        val layoutType = result.layoutType
        if (layoutType == RoomActiveStatus.MULTI_ROOM_GUILD_NINE.code) {
            if (nineMultiRoomView == null) {
                nineMultiRoomView = NineMultiRoomView(context)
            }
            baseMultiView = nineMultiRoomView
        } else if (layoutType == RoomActiveStatus.MULTI_ROOM_GUILD_EIGHT_CENTER.code){
            if (onePlusEightCenterMultiRoomView == null) {
                onePlusEightCenterMultiRoomView = OnePlusEightCenterMultiRoomView(context)
            }
            baseMultiView = onePlusEightCenterMultiRoomView
        } else if (layoutType == RoomActiveStatus.MULTI_ROOM_GUILD_EIGHT.code) {
            if (onePlusEightMultiRoomView == null) {
                onePlusEightMultiRoomView = OnePlusEightMultiRoomView(context)
            }
            baseMultiView = onePlusEightMultiRoomView
        } else if (layoutType == RoomActiveStatus.MULTI_ROOM_GUILD_FOUR_CENTER.code) {
            if (onePlusFourCenterMultiRoomView == null) {
                onePlusFourCenterMultiRoomView = OnePlusFourCenterMultiRoomView(context)
            }
            baseMultiView = onePlusFourCenterMultiRoomView
        } else if (layoutType == RoomActiveStatus.MULTI_ROOM_GUILD_PK.code) {
            if (pkMultiRoomView == null) {
                pkMultiRoomView = PKMultiRoomView(context)
            }
            baseMultiView = pkMultiRoomView
            pkMultiRoomView?.setPKData(result)
        } else {
            if (nineMultiRoomView == null) {
                nineMultiRoomView = NineMultiRoomView(context)
            }
            baseMultiView = nineMultiRoomView
            if (RoomActiveStatus.MULTI_ROOM_GUILD_NINE.code != result.layoutType) {
                ("未知 layoutType" + result.layoutType + "，九宫格兜底").debugToast()
                LogUtils.e(TAG, Exception("未知 layoutType" + result.layoutType + " ,九宫格兜底"))
            }
        }
    }

    /**
     * Handles the bus events added in roomDataLoad. For CLICK_EMPTY_SEAT the host seat has its own
     * rules by room status, and every other seat goes straight to clickSeat.
     */
    override fun onChanged(event: MultipleEvent) {
        when (event.eventName) {
            "CLICK_EMPTY_SEAT" -> {
                (event.eventParam as? SeatsResult)?.let {
                    if (it.hostSeat) {
                        //点击了主持位
                        when (RoomDataManager.currentRoom.roomInfo?.status) {
                            // Statuses 1 and 2: a host who is already seated is moved to the host
                            // seat number; a host who is not seated goes through clickSeat; other
                            // users can only open the host seat when someone sits in it (uid > 0).
                            1, 2 -> {
                                if (RoomDataManager.isHost()) {
                                    //是主持人
                                    if (MultiPlayerSortHelper.isSelfOnSeat()) {
                                        //已经在麦位上，此时作为替换
                                        MultiRoomOperateManager.seatReplace(
                                            RoomDataManager.currentRoom.roomId,
                                            UserUtils.userId,
                                            it.seatNum
                                        )
                                    } else {
                                        clickSeat(it)
                                    }
                                } else {
                                    if (it.uid > 0) {
                                        clickSeat(it)
                                    } else {
                                        toast("该位置为主持位，无法进入")
                                    }
                                }
                            }

                            //0是关播状态
                            0 -> {
                                // Off air: the host gets the room settings dialog, which uses
                                // roomInfo!!; other users only see a toast. Any other status,
                                // including a null roomInfo, does nothing.
                                if (RoomDataManager.isHost()) {
                                    //主持人可以看到 开播设置
                                    val dialog = MultiRoomInfoDialog(context)
                                    dialog.setInfo(RoomDataManager.currentRoom.roomInfo!!)
                                    dialog.show()
                                } else {
                                    toast("暂未开播")
                                }
                            }
                        }
                    } else {
                        clickSeat(it)
                    }
                }
            }
            "MULTI_INVITE_USER" -> {
                // Anything that is not MultiInviteData is ignored.
                val data: MultiInviteData? = event.eventParam as? MultiInviteData
                if (data != null) {
                    MultiInviteHelper.judgeNeedAcceptInvite(data)
                }
            }
        }
    }

    /**
     * Every branch ends in showSeatSetting. Only a host who is already seated skips the permission
     * check; hosts who are not seated, bound artists and ordinary users (through seatOn) are asked
     * for permission first.
     */
    private fun clickSeat(data: SeatsResult) {
        if (RoomDataManager.isHost()) {
            //点击操作
            if (MultiPlayerSortHelper.isSelfOnSeat()) {
                // 踢下麦、关视频连接、下麦
                MultiRoomDialogHelper.showSeatSetting(data, context)
            } else {
                //需要开麦，需要麦克风权限
                PermissionCheck.checkPermission {
                    MultiRoomDialogHelper.showSeatSetting(data, context) //显示不同状态下的麦位弹窗
                }
            }
        } else {
            if (RoomDataManager.isBindArtist()) {
                PermissionCheck.checkPermission {
                    MultiRoomDialogHelper.showSeatSetting(data, context) //显示不同状态下的麦位弹窗
                }
            } else {
                seatOn(data)
            }
        }
    }

    private fun seatOn(data: SeatsResult) {
        //先申请权限，再弹窗
        PermissionCheck.checkPermission {
            MultiRoomDialogHelper.showSeatSetting(data, context) //显示不同状态下的麦位弹窗
        }
    }

    /**
     * The title shows seatNum + 1, so seat index 2 shows as "3号麦位". Tapping the single option
     * opens the seat picker with the seat's uid as a string, its number and 2.
     */
    internal fun showRelacePosition(data: SeatsResult) {
        UiActionSheet.Builder(context)
            .setMessage(arrayOf("更换位置"))
            .setNeedFixNavBar(true)
            .setTitleText("${data.seatNum + 1}号麦位")
            .setCancelable(true)
            .setCancelText("取消")
            .setActionSheetClickListener { _, _ ->
                MultiRoomDialogHelper.showSeatSelectDialog(data?.uid?.toString(), data.seatNum, 2)
            }
            .show()
    }

    /**
     * 多人房关播状态
     * 关闭播放流，释放纹理
     */
    private fun partyRoomClose() {
        // A seated user leaves the seat before the heartbeat is stopped; users who are not seated
        // skip both steps.
        if (MultiPlayerSortHelper.isSelfOnSeat()) {
            MultiRoomOperateManager.userLeaveSeat(roomId, UserCache.userId.toString(), false)
            HeartbeatManager.stopHeartbeat()
        }
        // Players are cleared before VideoManager logs out.
        MultiPlayerSortHelper.clearAllPlayers()// 释放渲染纹理
        VideoManager.getInstance().logout()
        frameLayout.setInVisibleWithTag()
        // Detaches the feed from the grid and gives it a fixed 300dp height, undoing the anchoring
        // done in addStreamLayout.
        roomFeedMessageView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topToBottom = ConstraintLayout.LayoutParams.UNSET
            height = 300.dp
        }

        // Both resets make the next live setRoomInfoData log in again and build a new grid.
        currentLayoutType = -1
        hasJoin = false
    }

    //停止通话，销毁页面
    fun stopAndDestroy() {
        hasShowPlayWay = false
        isPerformDestroy = true
        myHandler.removeCallbacksAndMessages(null)
        DataChangeNotification.getInstance().removeObserver(this)
        removeParser()
        removeAllRoomEvent()
        partyRoomClose()
        removeLayout()
        MultiRoomDialogHelper.clearAllDialogAfterFinish()
        RetrofitManager.cancelWithTag(TAG)
        LogUtils.d(RoomConfig.ROOMTAG, "start stopAndDestroy")
    }

    /**
     * Every room stop also runs the full teardown in stopAndDestroy.
     */
    override fun roomStop() {
        super.roomStop()
        stopAndDestroy()
    }


    /**
     * The whole dispatch is posted to the main thread, so it runs after this method has returned.
     * The Boolean returned is always the one from super and does not show whether an action was
     * handled. data is null when the message has no "data" object, and every branch falls back to
     * defaults in that case.
     */
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        val data = msgObject.optJSONObject("data")
        main {
            when (action) {
                "funny_room.room_info_change",
                "funny_room.room_on",
                "funny_room.room_off",
                "funny_room.room_ready" -> {
                    // Info, on, off and ready actions all only ask for room info to be reloaded,
                    // unless the view has already been destroyed.
                    if (!isPerformDestroy) {
                        BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_PARTY_ROOMINFO"))
                    }
                    if (action == "funny_room.room_off") {
                        //关播后帽子更新
                        hatInfoView.setHatList(null)
                    }
                }
                "funny_room.room_seat_host_notice" -> {
                    // 更新身份
                    BusEventManager.postMultipleEvent(MultipleEvent("UPDATE_IDENTIFY"))
                }
                "funny_room.room_seat_master_invite" -> {
                    MultiRoomDialogHelper.showBecomeMasterDialog()
                }
                "funny_room.room_heart_confirm" -> {
                    // Confirms the heartbeat using the SOLO_ROOM key and the current room id.
                    HeartbeatManager.heartbeatConfirm(
                        HeartbeatManager.SOLO_ROOM,
                        RoomDataManager.currentRoom.roomId.toString()
                    )
                }
                "funny_room.host_backdrop_change" -> {
                    // The seat picture is stored on MultiRoomOperateManager before the event is
                    // posted, so listeners of UPDATE_HOST_COVER read the new value.
                    JSONUtils.fromJsonString(data?.toString(), SeatPicResult::class.java)?.let { seatPic ->
                        MultiRoomOperateManager.seatPicResult = seatPic
                        BusEventManager.postMultipleEvent(MultipleEvent("UPDATE_HOST_COVER"))
                    }
                }
                "funny_room.room_seat_video_change_v2" -> {
                    // org.json optInt returns 0 for a missing key, so index is -1 only when data
                    // itself is null; a message without "index" targets seat 0.
                    var index = data?.optInt("index") ?: -1
                    val video = data?.optInt("video") ?: 0
                    val view = MultiPlayerSortHelper.getPlayerViewByIndex(index)
                    view?.let {
                        val item = view.seatInfo
                        item?.video = video
                        view.setPlayerInfo(item)
                    }
                }
                "funny_room.room_seat_score_change_v2" -> {
                    // Score and benefit replace the old values; they are not added to them. The
                    // player view is then redrawn from the changed seat info.
                    var index = data?.optInt("index") ?: -1
                    val score = data?.optLong("score") ?: 0
                    val benefit = data?.optLong("benefit") ?: 0
                    val view = MultiPlayerSortHelper.getPlayerViewByIndex(index)
                    view?.let {
                        val item = view.seatInfo
                        item?.benefit = benefit
                        item?.score = score
                        view.setPlayerInfo(item)
                    }
                }
                "action.hat.score.change" -> {
                    // The hat score is set to the absolute "score" value from the message.
                    var index = data?.optInt("index") ?: -1
                    val score = data?.optLong("score") ?: 0
                    val changeValue = data?.optLong("changeValue") ?: 0
                    val view = MultiPlayerSortHelper.getPlayerViewByIndex(index)
                    view?.let {
                        val item = view.seatInfo
                        item?.hatScore = score
                        view.setPlayerInfo(item)
                    }
                }
                "funny_room.room_pk_score_change" -> {
                    // A payload that fails to parse posts nothing; otherwise the parsed RoomPKData
                    // goes with the PK_SCORE_CHANGE event.
                    data?.toString()?.let { jsonString ->
                        JSONUtils.fromJsonString(jsonString, RoomPKData::class.java)?.let { pkData ->
                            LogUtils.i(TAG, "funny_room.room_pk_score_change")
                            BusEventManager.postMultipleEvent(MultipleEvent("PK_SCORE_CHANGE", pkData))
                        }
                    }
                    //PK进度条
                }
                "funny_room.room_pk_type_change" -> {
                    // The parsed data is not passed on: parsing only decides whether a room info
                    // refresh is posted, and that refresh is what rebuilds the layout for the new
                    // type.
                    data?.toString()?.let { jsonString ->
                        JSONUtils.fromJsonString(jsonString, RoomPKData::class.java)?.let { pkData ->
                            LogUtils.i(TAG, "funny_room.room_pk_type_change")
                            BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_PARTY_ROOMINFO"))
                        }
                    }

                    //房间类型变化,此时需要刷新UI
                }
                "funny_room.room_pk_status_change" -> {
                    data?.toString()?.let { jsonString ->
                        JSONUtils.fromJsonString(jsonString, RoomPKData::class.java)?.let { pkData ->
                            LogUtils.i(TAG, "funny_room.room_pk_status_change")
                            BusEventManager.postMultipleEvent(MultipleEvent("PK_STATUS_CHANGE", pkData))
                        }
                    }
                    //PK状态变化
                }
                "funny_room.room_pk_result" -> {
                    data?.toString()?.let { jsonString ->
                        LogUtils.i("PKMultiRoomView", jsonString)
                        JSONUtils.fromJsonString(jsonString, RoomPKData::class.java)?.let { pkData ->
                            LogUtils.i(TAG, "funny_room.room_pk_result")
                            BusEventManager.postMultipleEvent(MultipleEvent("PK_RESULT", pkData))
                        }
                    }

                    //PK结束
                }
                "funny_room.room_seat_turn_on_invite_v2" -> {
                    // The dialog gets the current user's seat number, or 0 when the user is not
                    // seated.
                    val type = data?.optInt("type") ?: 0 //1 开视频，其他 开语音
                    if (type == 1) {
                        MultiRoomDialogHelper.showInviteVideoDialog(UserCache.userId, MultiPlayerSortHelper.getSelfSeatResult()?.seatNum ?: 0, 1)
                    } else {
                        MultiRoomDialogHelper.showInviteOpenVoiceDialog(UserCache.userId, MultiPlayerSortHelper.getSelfSeatResult()?.seatNum?:0, 1)
                    }
                }
                "peer-chat.seat_order" -> {
                    // result 1 opens the room with the given code, id and show type; 90025 opens
                    // ChargeDialog; any other value shows resultMsg. The local roomId here shadows
                    // the class field.
                    val result = data?.optLong("result")
                    val resultMsg = data?.optString("resultMsg")
                    val code = data?.optString("code")
                    val showType = data?.optInt("showType")
                    val roomId = data?.optString("roomId")

                    when (result) {
                        90025L -> {
                            ChargeDialog(context).show()
                        }
                        1L -> {
                            //跳转到房间
                            val info = MakeOrderResult()
                            info.joinCode = code.nonNull()
                            info.roomId = roomId.nonNull()
                            info.showType = showType.nonNull()
                            info.success = true
                            // MakeOrderResult is passed under the key "room_make_order_info" to
                            // the "/room/AVActivity" route through ARouter.
                            ARouter.getInstance().build("/room/AVActivity").withParcelable("room_make_order_info", info).navigation()
                        }
                        else -> {
                            resultMsg?.let {
                                toast(resultMsg)
                            }
                        }
                    }
                }
                "funny_room.room_seat_member_change_v2" -> {
                    //座位更新回调，更新房间信息
                    BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_PARTY_ROOMINFO"))
                }
                "funny_room.room_seat_me_change" -> {
                    //上下麦刷新
                    val notice = JSONUtils.fromJsonString(msgObject.optString("data"), MultiNotice::class.java)
                    // operate 1 joins the seat stream with the notice type and invite id, then
                    // closes any open dialog through the bus; any other value leaves the seat with
                    // the token from the notice, or "" when there is none.
                    if (notice.operate == 1) { //上麦
                        MultiStreamManager.userJoinSeat(null, RoomDataManager.currentRoom.roomId.toString(), notice.type, notice.inviteId ?: "")
                        BusEventManager.postMultipleEvent(MultipleEvent("NOTIFY_DIALOG_DISMISS"))//如果有弹窗的话 关闭弹窗
                    } else { // 下麦
                        MultiStreamManager.userLeaveSeat(notice.agoraToken ?: "")
                    }
                }
                "funny_room.room_seat_name_change" -> {
                    //index seatName
                    val seatIndex = data?.optInt("index") ?: -1
                    // The name is written into the seat's mSeat, and the view is redrawn from it.
                    val seatName = data?.optString("seatName") ?: ""
                    val view = MultiPlayerSortHelper.getSeatByIndex(seatIndex)
                    view?.let {
                        val item = view.mSeat
                        item?.seatName = seatName
                        view.setSeatInfo(view.mSeat)
                    }
                }
                "funny_room.room_seat_apply_notice" -> {
                    val count = data?.optInt("count") ?: 0
                    main {
                        // count is 0 when the message has no data.
                        BusEventManager.postMultipleEvent(MultipleEvent("UPDATE_INVITE_COUNT", count))
                    }
                }
                "funny_room.room_seat_turn_notice" -> {
                    //type = 0音频 ，1视频
                    val type = data?.optInt("type") ?: 0
                    val operate = data?.optInt("operate") ?: 0
                    // type 0 passes Config.AUDIO with true when operate is 0; any other type
                    // passes Config.VIDEO with true when operate is 1.
                    if (type == 0) {
                        VideoManager.getInstance().applyConfig(Config.AUDIO, operate == 0)
                    } else {
                        VideoManager.getInstance().applyConfig(Config.VIDEO, operate == 1)
                    }
                }
                "funny_room.room_seat_change" -> {
                    val seatIndex = data?.optInt("index") ?: -1
                    val seatType = data?.optInt("seatType") ?: 0
                    val seatGiftType = data?.optInt("seatGift") ?: 0
                    val seatGiftName = data?.optString("seatGiftName") ?: ""
                    val seatGiftPrice = data?.optInt("seatGiftPrice") ?: 0
                    // Writes seat type, gift id, gift name and gift price into the view's mSeat
                    // and redraws it; a view with no mSeat is only redrawn.
                    val setSeatInfo: (SeatView) -> SeatView = { seatView ->
                        seatView.mSeat?.let {
                            it.seatType = seatType
                            it.giftId = seatGiftType
                            it.seatGiftName = seatGiftName
                            it.seatGiftPrice = seatGiftPrice
                        }
                        seatView.setSeatInfo(seatView.mSeat)
                        seatView
                    }
                    // -1 updates every seat view. Because optInt returns 0 for a missing key, this
                    // happens only when the server sends -1 or data is null.
                    if (seatIndex == -1) {
                        //更新所有位置
                        MultiPlayerSortHelper.seatsViewList.forEach { view ->
                            setSeatInfo(view)
                        }
                    } else {
                        val view = MultiPlayerSortHelper.getSeatByIndex(seatIndex)
                        view?.let {
                            setSeatInfo(view)
                        }
                    }
                }
                "action.feedback.invite" -> {
                    // Only general users get the evaluation dialog; hosts and other identities
                    // ignore this action.
                    if (RoomDataManager.identify == RoomGuildIdentity.GENERAL_USER.identity) {
                        val scene = data?.optInt("scene")
                        val sceneId = data?.optString("sceneId")
                        val content = data?.optString("content")
                        main {
                            MultiRoomEvaluateDialog(context).showEvaluateDialog(scene, sceneId, content)
                        }
                    }
                }
                "funny_room.room_seat_statistic" -> {
                    main {
                        // Parsed on the main thread; the dialog is shown with code 4003 only when
                        // parsing succeeds.
                        val statisticResult = JSONUtils.fromJsonString(data?.toString(), StatisticResult::class.java)
                        statisticResult?.let {
                            MultiLiveOverDialog(context).showDialog(4003, statisticResult)
                        }
                    }
                }
                "funny_room.room_seat_voice_change_v2" -> {
                    var index = data?.optInt("index") ?: -1
                    val voice = data?.optInt("voice") ?: 0
                    val view = MultiPlayerSortHelper.getPlayerViewByIndex(index)
                    view?.let {
                        val item = view.seatInfo
                        item?.voice = voice
                        view.setPlayerInfo(item)
                    }
                }
                //游戏推送
                "game.luck_gift.win" -> {
                    val multiple = data?.optString("multiple").nonNull()
                    val prize = data?.optString("prize").nonNull()
                    main {
                        // The dialog is built on ActivityManager's current activity, not on this
                        // view's context.
                        LuckGiftDialog(ActivityManager.mCurrentActivity as Context).showLuckGiftDialog(multiple, prize)
                    }
                }
                "action.luck.bag.user.win" -> {
                    val lotteryState = JSONUtils.fromJsonString(msgObject.optString("data"), LotteryState::class.java)
                    val dialog = LotterySuccessDialog(context)
                    dialog.setLotteryData(lotteryState)
                    dialog.show()
                }
                "action.luck.bag.status.change" -> {
                    layLottery?.getData()
                }
                //开启帽子
                "action.hat.open" -> {
                    // Changes hatSwitch on the cached room info; the host also calls
                    // openOrCloseHat(1). The refresh then reloads room info, and addHatData reads
                    // hatSwitch from that reloaded result.
                    RoomDataManager.currentRoom.roomInfo?.hatSwitch = 1
                    if (RoomDataManager.isHost()) {
                        openOrCloseHat(1)
                    }
                    BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_PARTY_ROOMINFO"))
                }
                "action.hat.level.change" -> {
                    // A level change refreshes the dialog, the host seat, the seats, the grid and
                    // the hat list, in that order. Type -1 updates the data but does not show the
                    // dialog.
                    val levelChange = JSONUtils.fromJsonString(msgObject.optString("data"), HatLevelChange::class.java)
                    levelChange?.let {
                        main {
                            if (hatLevelDialog == null) {
                                hatLevelDialog = MultiRoomDialogHelper.showHatlevelDialog()
                            }
                            if (levelChange.type != -1) {
                                hatLevelDialog?.data = levelChange
                                if (hatLevelDialog?.isShowing == false) {
                                    hatLevelDialog?.show()
                                }
                            }
                        }

                        //无论有未有戴帽子，都更新
                        roomInfoResult?.hostSeat?.let { hostSeat ->
                            var hasHat = false
                            // Example: a change for uid 5 while the host's uid is 9 sets the host
                            // seat's hat to level 0 and type 0.
                            if (hostSeat.uid == levelChange.uid) {
                                hostSeat.hatLevel = levelChange.level
                                hostSeat.hatType = levelChange.type
                                hasHat = true
                            }
                            if (!hasHat) {
                                hostSeat.hatLevel = 0
                                hostSeat.hatType = 0
                            }
                        }

                        roomInfoResult?.seats?.forEach {
                            // Only a seat that already has a hat (hatType not 0) takes the new
                            // level and type; a change for a seat without one is logged and shown
                            // as a debug toast.
                            if (it.uid == levelChange.uid) {
                                if (it.hatType != 0) {
                                    it.hatLevel = levelChange.level
                                    it.hatType = levelChange.type
                                } else {
                                    "座位上没有帽子,但是推送了levelCHange".debugToast()
                                    LogUtils.e(TAG, Exception("座位上没有帽子,但是推送了levelCHange"))
                                }
                            }
                        }
                        roomInfoResult?.let {
                            // The layout type is unchanged here, so this only refreshes seat data
                            // from roomInfoResult.
                            addStreamLayout(it)
                        }
                        //更新帽子列表
                        val hatList = hatInfoView.data
                        // Entries in the hat list are changed in place and then set again, so the
                        // view redraws.
                        hatList?.forEach {
                            if (it.uid == levelChange.uid) {
                                it.level = levelChange.level
                                it.type = levelChange.type
                            }
                        }
                        hatInfoView.setHatList(hatList)
                    }
                }
                //关闭帽子
                "action.hat.close" -> {
                    RoomDataManager.currentRoom.roomInfo?.hatSwitch = 0
                    if (RoomDataManager.isHost()) {
                        openOrCloseHat(0)
                    }
                    BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_PARTY_ROOMINFO"))
                }
                "action.host.operator.kick","action.host.operator.block" ->{
                    // Being kicked or blocked closes the activity that hosts this view.
                    var activity = ActivityManager.scanForActivity(context)
                    activity?.finish()
                }
                //帽子佩戴变化
                "action.hat.who.wear.change"-> {
                    //1.先更新帽子列表，在更新座位上的帽子
                    val datas: List<WhoWear>? = JSONUtils.fromJsonString(msgObject.optString("data"), object : TypeToken<List<WhoWear>>() {}.getType())
                    datas?.let {
                        hatInfoView.setHatList(datas)
                        roomInfoResult?.let {
                            updateHatWearInfo(it, datas.toMutableList())
                        }
                        roomInfoResult?.let {
                            addStreamLayout(it)
                        }
                    } ?: kotlin.run {
                        hatInfoView.setHatList(null)
                        //更新座位上的帽子
                        roomInfoResult?.seats?.forEach {
                            it.hatLevel = 0
                            it.hatType = 0
                        }
                        roomInfoResult?.let {
                            addStreamLayout(it)
                        }
                    }
                }
            }
        }

        return super.eventParser(action, msgObject)
    }

    /**
     * Handles the issue keys added in roomDataLoad. War payloads arrive as JSON strings and are
     * parsed before use; payloads of the wrong type are ignored.
     */
    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        when (issue) {
            IssueKey.ISSUE_ROOM_ONDESTORY -> {
                val id = o as? Int
                id?.let {
                    //只响应自己所在页面的销毁消息
                    val act = ActivityManager.scanForActivity(context)
                    // For an Int, hashCode is the value itself, so the payload must equal the
                    // hashCode of the activity that hosts this view; a mismatch is only logged.
                    if (act != null && id.hashCode() == act.hashCode()) {
                        stopAndDestroy()
                    } else {
                        LogUtils.e(RoomConfig.ROOMTAG, Exception("旧的Activity销毁了，不处理，机制异常！！"))
                    }
                }
            }
            IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM -> {
                //没有上麦才直接退出
                if (!MultiPlayerSortHelper.isSelfOnSeat()) {
                    stopAndDestroy()
                } else {
                    //不处理
                    LogUtils.i(TAG, "在麦上，禁止返回，左滑")
                }
            }
            IssueKey.ISSUE_LUCKY_GIFT_REWARD -> {
                val luckyGift = o as? LuckyGiftReward
                luckyGift?.let {
                    // Nothing is shown when no message service is registered.
                    val service = RouterServiceManager.handleMessageService
                    service?.showLuckyRewardDialog(luckyGift)
                }
            }
            IssueKey.ISSUE_WAR_INVITE -> {
                (o as? String)?.let {
                    val result = JSONUtils.fromJsonString(it, WarInviteResult::class.java)
                    result?.let {
                        //展示接收邀请弹窗
                        RoomsPKReceiveInviteDialog(context).setReceiveInviteData(it)
                    }
                }
            }
            IssueKey.ISSUE_WAR_STATUS_CHANGE -> {
                (o as? String)?.let {
                    val result = JSONUtils.fromJsonString(it, WarStateChangeResult::class.java)
                    result?.let {
                        // The start animation plays at once when status is 1; the panel is then
                        // shown or hidden on the main thread. Status 0 also cancels the countdown,
                        // while a null status hides the panel without cancelling it.
                        if (it.status != null && it.status == 1) {
                            //展示开始
                            roomWarSvgaStartView.show()
                            roomWarSvgaStartView.play()
                        }
                        main {
                            if (it.status != null && it.status == 1) {
                                betweenRoomsPKView.show()
                            } else {
                                betweenRoomsPKView.gone()
                            }
                            betweenRoomsPKView.setWarData(it.pkCamps, it.pkSurplusTimestamp)
                            if (it.status != null && it.status == 0) {
                                betweenRoomsPKView.countTimer.cancel()
                            }
                        }
                    }
                }
            }
            IssueKey.ISSUE_WAR_SCORE_CHANGE -> {
                (o as? String)?.let {
                    val result = JSONUtils.fromJsonString(it, WarScoreChangeResult::class.java)
                    result?.let {
                        //展示血条变化
                        BusEventManager.postMultipleEvent(MultipleEvent("WAR_SCORE_CHANGE", it))
                    }
                }
            }
            IssueKey.ISSUE_WAR_MOVE -> {
                // A payload that is not an Int is turned into a number by nonNull before pkMove
                // uses it.
                moveY = (o as? Int).nonNull()
                pkMove()
            }
            IssueKey.ISSUE_WAR_RESULT -> {
                (o as? String)?.let {
                    val result = JSONUtils.fromJsonString(it, WarResultData::class.java)
                    result?.let {
                        //展示弹窗
                        RoomsPKResultDialog(context).setResultData(it)
                        // The result dialog is created first, then other dialogs are told to close
                        // through ISSUE_DIALOG_DISMISS.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DIALOG_DISMISS)
                    }
                }
            }
            IssueKey.ISSUE_REFRESH_ROOM_UI_RANK -> {
                // A payload that is not a Boolean keeps the previous flag. The base top margin is
                // 75dp with no owner and 42dp with one, plus 36dp if any flag is set; example:
                // owner present and hat visible gives 42 + 36 = 78dp.
                rankEnterVisible = o as? Boolean ?: rankEnterVisible
                frameLayout.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    if (rankEnterVisible || collectGiftVisible || hatVisible) {
                        setMargins(0, (if (ownerId == 0L) 75.dp else 42.dp) + 36.dp, 0, 0)
                    } else {
                        setMargins(0, if (ownerId == 0L) 75.dp else 42.dp, 0, 0)
                    }
                }
            }
            IssueKey.ISSUE_REFRESH_ROOM_UI_COLLECT -> {
                // This key adds 40dp inside a multi room and 56dp otherwise, so the same flags
                // give 115dp here but 111dp after a RANK or HAT issue when there is no owner; the
                // margin depends on which of the three issues arrived last.
                collectGiftVisible = o as? Boolean ?: collectGiftVisible
                frameLayout.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    if (rankEnterVisible || collectGiftVisible || hatVisible) {
                        val dp56 = (if (LiveCommonData.isInMultiRoom()) 40 else 56).dp
                        setMargins(0, (if (ownerId == 0L) 75.dp else 42.dp) + dp56, 0, 0)
                    } else {
                        setMargins(0, if (ownerId == 0L) 75.dp else 42.dp, 0, 0)
                    }
                }
            }
            IssueKey.ISSUE_REFRESH_ROOM_UI_HAT -> {
                hatVisible = o as? Boolean ?: hatVisible
                frameLayout.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    if (rankEnterVisible || collectGiftVisible || hatVisible) {
                        setMargins(0, (if (ownerId == 0L) 75.dp else 42.dp) + 36.dp, 0, 0)
                    } else {
                        setMargins(0, if (ownerId == 0L) 75.dp else 42.dp, 0, 0)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Runs on the main thread. The bottom margin is moveY when virtual keys are shown and moveY
     * less 44.dp otherwise; setting layoutParams again makes the new margin take effect.
     */
    private fun pkMove() {
        main {
            val lLp =
                betweenRoomsPKView.layoutParams as? ConstraintLayout.LayoutParams
            if (DisplayUtils.showVirtulKeys)
                lLp?.setMargins(0, 0, 0, moveY)
            else
                lLp?.setMargins(0, 0, 0, moveY - 44.dp)
            betweenRoomsPKView.layoutParams = lLp
        }
    }

}
