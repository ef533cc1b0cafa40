/*
 * Drives a guild multi-player room screen. On creation it registers itself with RoomRouter,
 * inflates its layout and attaches a hidden red-packet view. When the base class calls
 * roomDataLoad, it fetches room data (only one request at a time), sets the video engine from the
 * returned rtc type, opens the chat socket, requests star info and attaches the gift, runway and
 * hybrid views. dispatchRoomResult writes the result into RoomDataManager and LiveCommonData,
 * picks a layout type, and passes the data to the top, seat, close and bottom views. Event-bus
 * refresh events re-run the fetch, and roomStopLoad removes the bus and data-change observers.
 */
package com.valmenix.room.multiroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.valmenix.live.base.MultiRoomDataResult
import com.valmenix.live.utils.RoomActiveStatus
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.liveroom.view.PartRoomCloseStatusView
import com.valmenix.room.liveroom.view.RoomBottomView
import com.valmenix.room.liveroom.view.RoomTopView
import com.valmenix.room.multiroom.MultiPlayerSortHelper
import com.valmenix.room.multiroom.dialog.PublicPerformFinishDialog
import com.valmenix.room.service.multiRoomService
import com.valmenix.room.utils.MultiRoomOperateManager
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.base.PartyVideoInterface
import com.valmenix.rtc.config.VideoType
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.result.GiftTrackInterface
import com.welnotix.android.cloudapi.result.RecommendRoomData
import com.welnotix.android.config.Enums
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.BaseRoomControllerView
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.eventbus.MultipleEventBus
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.findViewGroupEnableClip
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.mainPageService
import kotlinx.android.synthetic.main.view_guild_room.view.*

class GuildRoomControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseRoomControllerView(context, attrs, defStyleAttr), Observer<MultipleEvent> {

    // Log tag used by getMultiRoomData.
    var TAG = "GuildRoomControllerView"

    init {
        // Registering under FUNNY_ROOM_TYPE lets RoomRouter route room lifecycle calls to this
        // view.
        RoomRouter.addRoomRouter(LiveCommonData.FUNNY_ROOM_TYPE, this)
        LayoutInflater.from(context).inflate(R.layout.view_guild_room, this, true)
        guildRoomController.setTag(R.id.tag_keep,0)
        layoutMulti.setTag(R.id.tag_keep,0)
        addRedpacketView()
        findViewGroupEnableClip(false)
    }

    /**
     * 添加红包视图
     */
    private fun addRedpacketView() {
        // If handleMessageService is null or returns no red-packet view, nothing is added and
        // redPacket stays empty.
        val handleService = RouterServiceManager.handleMessageService
        handleService?.run {
            this.getRedpacketView(context)?.apply {
                // The view starts hidden.
                val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                gone()
                // The qualified this is needed because inside apply, this is the red-packet view
                // itself.
                this@GuildRoomControllerView.redPacket.addView(this, params)
            }
        }
    }

    var multipleEventBus: MultipleEventBus? = null

    /**
     *  注册房间监听
     */
    fun addRoomEvent(eventName: String) {
        // The bus is created on first registration and then reused, so
        // removeAllMultipleEventForever in roomStopLoad clears every event name added here.
        if (multipleEventBus == null) {
            multipleEventBus = MultipleEventBus(this)
        }
        multipleEventBus?.addMultipleEventForever(eventName)
    }

    override fun onDataChanged(issue: IssueKey, data: Any?) {
        super.onDataChanged(issue, data)
        when (issue) {
            // Opens the collect-gifts dialog; if there is no current activity, the return leaves
            // onDataChanged without showing anything.
            IssueKey.ISSUE_USER_GIFT_COLLECT -> {
                RouterServiceManager.partyRoomService?.showCollectGiftsRecordDialog(
                    ActivityManager.instance().currentActivity ?: return
                )
            }
            else -> {
            }
        }
    }

    override fun getVideoEngine(): Enums.VideoEngine {
        // Always reports AGORA, even though roomDataLoad switches VideoManager according to the
        // server's rtcType.
        return Enums.VideoEngine.AGORA
    }

    override fun roomStartLoad() {
        super.roomStartLoad()
    }

    override fun roomDataLoad(autoFire: Boolean) {
        super.roomDataLoad(autoFire)
        MultiRoomOperateManager.checkUserLimit()
        // roomId must be set before getMultiRoomData, because the request is built from it.
        roomId = RoomDataManager.currentRoom.roomId
        // Resetting the flag makes a new load always fetch, even if an earlier request has not yet
        // answered.
        isRequestRoomData = false
        // The callback runs on success with rtcType, or on failure with ZEGO, so the setup below
        // happens whether or not the fetch succeeds.
        getMultiRoomData {
            VideoManager.updateVideoType(it)
            // Engines other than Agora need an explicit login with the user id and the room id as
            // a string; the cast requires the instance to implement PartyVideoInterface.
            if (!VideoManager.isAgora()) {
                (VideoManager.getInstance() as PartyVideoInterface).login(UserUtils.userId, roomId.toString(), "", false)
            }
            // Subscribed only after the engine is chosen; these events later trigger onChanged.
            this.addRoomEvent("REFRESH_PARTY_ROOMINFO")
            this.addRoomEvent("REFRESH_PARTY_SEATINFO")

            // 直播间聊天socket连接
            CommandCenter.instance().exeCommand(
                Command(
                    CommandID.CONNECT_SOCKET,
                    com.welnotix.android.modules.live.LiveCommonData.getRoomId(),
                    LiveCommonData.isShowNearEntry(),
                    LiveCommonData.getRoomExtraInfo()
                )
            )
            // 请求主播信息
            CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_STAR_INFO, roomId, true, false))

            LiveCommonData.setStarInfoResult()
            RouterServiceManager.handleMessageService?.addGiftTrackLayout(layoutRoomGift)
            RouterServiceManager.handleMessageService?.addRunwayView(roomRunwayView, planeSvga)
            RouterServiceManager.handleMessageService?.addMobileHybridActivityView(layoutHybirdWebview, guildRoomController)

            // Registered inside the callback, and removed in roomStopLoad through
            // removeObserver(this).
            DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_USER_GIFT_COLLECT, this)
            RouterServiceManager.handleMessageService?.checkShowLowPerformModeTipDialog()
        }
    }


    override fun roomStopLoad() {
        super.roomStopLoad()
        multipleEventBus?.removeAllMultipleEventForever()
        // The refresh notice is sent before this view removes itself as an observer.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_FUNNY_REFRESH_VIEW)
        DataChangeNotification.getInstance().removeObserver(this)

    }

    override fun setTag4Keep() {

    }


    /**
     * 是否正在请求接口
     */
    var isRequestRoomData = false

    // Stays 0 until roomDataLoad copies it from the current room.
    private var roomId: Long = 0


    // call defaults to a no-op, which onChanged relies on to refresh data without repeating the
    // engine and socket setup.
    private fun getMultiRoomData(call: (Int) -> Unit = {}) {
        // Drops overlapping requests: a refresh event that arrives while a fetch is pending is
        // ignored.
        if (isRequestRoomData) {
            LogUtils.i(TAG, "isRequestRoomData = true,skip")
            return
        }
        LogUtils.i(TAG, "isRequestRoomData = false,fetch data...")
        isRequestRoomData = true
        RetrofitManager.multiRoomService().getMultiRoomData(roomId).setTag("MultiLiveView")
            .enqueue(object : RequestCallback<DataResult<MultiRoomDataResult>> {
                override fun onRequestSuccess(multiRoomDataResult: DataResult<MultiRoomDataResult>?) {
                    // Falls back to ZEGO when the body or rtcType is null.
                    val videoType = multiRoomDataResult?.data?.rtcType ?: VideoType.ZEGO.type
                    call(videoType)
                    // On success the flag is cleared after call runs; on failure it is cleared
                    // before.
                    isRequestRoomData = false
                    multiRoomDataResult?.data?.let { roomResult ->
                        val gifList = mutableListOf<GiftTrackInterface>()
                        roomResult.hostSeat?.let {
                            gifList.add(it)
                        }
                        if (!roomResult.seats.isNullOrEmpty()) {
                            roomResult.seats?.let {
                                gifList.addAll(it)
                            }
                        }
                        LiveCommonData.setMembersBeans(gifList)
                        dispatchRoomResult(roomResult)
                    }
                }

                override fun onRequestFailure(multiRoomDataResult: DataResult<MultiRoomDataResult>?) {
                    isRequestRoomData = false
                    call(VideoType.ZEGO.type)
                }
            })
    }

    fun dispatchRoomResult(data: MultiRoomDataResult) {
        data.apply {
            var isPkStarted = false
            val pkType = data.pkData?.pkType
            // Only pkType 1 counts as a started PK; null or any other value keeps the layout from
            // the server.
            if (pkType != null && pkType == 1) {
                isPkStarted = true
            }

            if (isPkStarted) {
                data.layoutType = RoomActiveStatus.MULTI_ROOM_GUILD_PK.code
                RoomDataManager.currentRoom.roomInfo?.layoutType =
                    RoomActiveStatus.MULTI_ROOM_GUILD_PK.code
            }

            // This check runs after the PK check, so pkType 1 together with masterSeatSwitch 1
            // ends with the EIGHT_CENTER layout.
            if (masterSeatSwitch == 1) {
                data.layoutType = RoomActiveStatus.MULTI_ROOM_GUILD_EIGHT_CENTER.code
                RoomDataManager.currentRoom.roomInfo?.layoutType =
                    RoomActiveStatus.MULTI_ROOM_GUILD_EIGHT_CENTER.code
            }

            RoomDataManager.currentRoom.castTitle = title.nonNull()
            // The stored roomInfo is replaced by this object, which already carries the layoutType
            // chosen above; the roomInfo writes above only changed the previous object.
            RoomDataManager.currentRoom.roomInfo = this
            RoomDataManager.identify = identity
            MultiRoomOperateManager.setCurrentTag(moldType)
            LiveCommonData.setRoomType(RoomType.FUNNY_ROOM)
            LiveCommonData.setAppPicUrl(pic)
            this.background?.let {
                this@GuildRoomControllerView.setBackground(it)
            }
            // The margin and user row are set before the top view receives its data.
            setLayoutMultiMargin(this)

            roomTopView.setRoomTopData(this)
            layoutMulti.setRoomInfoData(this)
            partCloseView.setRoomData(this)
            // The recommendation is requested only for non-hosts when ownerId is exactly 0 and
            // status is 0; a null ownerId skips it.
            if (ownerId != null && ownerId == 0L && !RoomDataManager.isHost() && this.status == 0) {
                recommendRoom()
            }
            bottomView.setBottomData()
        }
    }



    // The placeholder is shown at once and reused by load, then dimmed by a color filter; earlier
    // background views are removed so only one image remains.
    private fun setBackground(url: String) {
        val iv = ImageView(context)
        iv.setImageResource(com.valmenix.room.R.drawable.party_live_bg)
        iv.load(url, com.valmenix.room.R.drawable.party_live_bg)
        iv.scaleType = ImageView.ScaleType.FIT_XY
        iv.setColorFilter(ContextCompat.getColor(context, com.valmenix.room.R.color.color_40_000000))
        layoutBackground.removeAllViews()
        layoutBackground.addView(iv)
    }


    private fun setLayoutMultiMargin(data: MultiRoomDataResult) {
        val lp = layoutMulti.layoutParams as ConstraintLayout.LayoutParams
        // A null or nonzero ownerId gives an 83dp top margin with the user row shown; ownerId 0
        // gives 47dp with the row hidden.
        if (data.ownerId == null || data.ownerId != 0L) {
            lp.setMargins(0, 83.dp, 0, 0)
            roomTopView.findViewById<RelativeLayout>(R.id.layoutUser).show()
        } else {
            lp.setMargins(0, 47.dp, 0, 0)
            roomTopView.findViewById<RelativeLayout>(R.id.layoutUser).gone()
        }
        // The params must be assigned back for the new margins to take effect.
        layoutMulti.layoutParams = lp
    }


    override fun onChanged(t: MultipleEvent?) {
        t?.run {
            // A room-info refresh fetches again with the no-op callback, so only the member list
            // and dispatchRoomResult run.
            if (eventName == "REFRESH_PARTY_ROOMINFO") {
                getMultiRoomData()
            } else if (eventName == "REFRESH_PARTY_SEATINFO") {
                // A seat refresh only clears the seat info held by MultiPlayerSortHelper and makes
                // no request.
                MultiPlayerSortHelper.clearSeatInfo()
            }
        }
    }


    private fun recommendRoom() {
        RetrofitManager.mainPageService()
            .recommend(RoomDataManager.currentRoom.roomId)
            .enqueue(object : RequestCallback<DataResult<RecommendRoomData>> {
                override fun onRequestSuccess(result: DataResult<RecommendRoomData>?) {
                    // The response is used only when isPerformFinish passes the nonNull check; if
                    // it does not, no dialog is shown.
                    if (result?.data?.isPerformFinish.nonNull()) {
                        // A non-empty rooms list shows the finished-performance dialog with those
                        // rooms; otherwise the service's own recommend dialog is shown.
                        if (result != null && result.data != null && result.data.rooms != null && result.data.rooms.size != 0) {
                            PublicPerformFinishDialog(context).showDialog(result.data)
                        } else {
                            RouterServiceManager.handleMessageService
                                ?.showRecommendRoomDialog(context)
                        }
                    }
                }

                override fun onRequestFailure(result: DataResult<RecommendRoomData>?) {
                    // Shows the server error message as a toast; if there is no message, the
                    // failure is silent.
                    result?.errorMsg?.let { message ->
                        toast(message)
                    }
                }
            })
    }

}
