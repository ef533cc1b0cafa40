/*
 * Switches a live room between a single-stream surface and a multi-person layout, based on room
 * data fetched over HTTP, bus events and socket messages. On room start it registers as a socket
 * parser and subscribes to three bus events. On data load, requestLiveInfo stores the result in
 * RoomDataManager and posts LIVE_ROOM_INFO, and onChanged then picks the layout from
 * roomDetail.activeStatus. Socket actions can also change the layout directly or fetch the room
 * data again. The isMultiViewAdded flag makes each switch method act once per transition, and
 * surfaceView keeps the single-stream view so it can be put back later.
 */
package com.valmenix.room.liveroom.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.live.R
import com.valmenix.live.base.BaseControllerView
import com.valmenix.live.base.RoomConfig
import com.valmenix.live.utils.RoomActiveStatus
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.multiroom.view.MultiLiveView
import com.valmenix.room.permissions.RoomPermissionsHelper
import com.valmenix.room.permissions.data.NoticeBaseData
import com.valmenix.room.service.roomService
import com.valmenix.room.widget.feed.RoomFeedView
import com.valmenix.rtc.VideoManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.getData
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.ext.isTrue
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.removeFormParent
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.retrofit.RetrofitManager
import org.json.JSONObject

/**
 * 直播间控制类（拉流，房间布局切换）
 */
class RoomControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseControllerView(context, attrs, defStyleAttr), SocketEventParser {
    /**
     * 从单播切换到多人房时，保存单播view
     */
    var surfaceView: RoomSurfaceView? = null
    /**
     * Created the first time the room switches to multi mode and reused on later switches;
     * change2SingleMode detaches it and calls stopAndDestroy.
     */
    var multiLiveView: MultiLiveView? = null
    /**
     * True while the multi layout is shown; it guards both switch methods against repeated calls.
     */
    var isMultiViewAdded = false

    init {
        clipChildren = false
        clipToPadding = false
        // The room starts with a single-stream surface, which change2MultiMode later takes back
        // through getSurfaceContentView.
        addSurfaceLayout(RoomSurfaceView(context))
    }

    override fun onRoomStart(extras: Bundle?) {
        super.onRoomStart(extras)
        addParser()
        // LIVE_ROOM_INFO is the event that requestLiveInfo posts, so its result reaches onChanged
        // through this subscription.
        addRoomEvent("LIVE_ROOM_INFO")
        addRoomEvent("UPDATE_IDENTIFY")
        addRoomEvent("UPDATE_HOST_COVER")
    }

    override fun onRoomDataLoad(extras: Bundle?) {
        super.onRoomDataLoad(extras)
        requestLiveInfo()
    }

    /**
     * Retries up to 3 times with 1000 between attempts and is tagged with roomTag(); a failure
     * shows the server message or a fallback toast.
     */
    fun requestLiveInfo() {
        RetrofitManager.roomService().getLiveRoomData(RoomDataManager.currentRoom.roomId)
            .retry(3, 1000)
            .setTag(roomTag())
            .enqueue({ dataResult ->
                RoomDataManager.roomType = dataResult?.data?.roomType.nonNull()
                // Type 1 stores liveRoomDataDTO as is; type 2 converts multiRoomDataDTO; any other
                // type stores only roomType and posts nothing.
                when (dataResult?.data?.roomType) {
                    1 -> {
                        RoomDataManager.currentRoom.roomDetail = dataResult?.data?.liveRoomDataDTO
                        BusEventManager.postMultipleEvent(
                            MultipleEvent(
                                "LIVE_ROOM_INFO",
                                dataResult?.data?.liveRoomDataDTO
                            )
                        )
                    }
                    2 -> {
                        RoomDataManager.currentRoom.castTitle =
                            dataResult?.data?.multiRoomDataDTO?.title.nonNull()
                        RoomDataManager.currentRoom.roomDetail =
                            RoomDataManager.convertData(dataResult?.data?.multiRoomDataDTO)
                        // A missing layoutType defaults to the MULTI_ROOM_GUILD_NINE code, so
                        // onChanged still gets an activeStatus to choose from.
                        RoomDataManager.currentRoom.roomDetail?.activeStatus =
                            dataResult?.data?.multiRoomDataDTO?.layoutType.nonNull(RoomActiveStatus.MULTI_ROOM_GUILD_NINE.code)
                        RoomDataManager.identify =
                            dataResult?.data?.multiRoomDataDTO?.identity.nonNull()
                        // The payload comes from a second convertData call, and onChanged reads
                        // currentRoom.roomDetail rather than this payload.
                        BusEventManager.postMultipleEvent(
                            MultipleEvent(
                                "LIVE_ROOM_INFO",
                                RoomDataManager.convertData(dataResult?.data?.multiRoomDataDTO)
                            )
                        )
                        dataResult?.data?.multiRoomDataDTO?.background?.let {
                            // The background is added through main because it creates and adds
                            // views from the request callback.
                            main { setBackground(it) }
                        }
                    }
                }
            }, { dataResult ->
                PromptUtils.showToast(dataResult?.errorMsg ?: "直播间信息请求异常")
            })
        // Runs as soon as the room request is queued, not after its response.
        punishInfo()
    }

    /**
     * Each call adds a new dimmed ImageView; room_close_bg shows until the url loads and is also
     * passed to load.
     */
    private fun setBackground(url: String) {
        val bgImage = ImageView(context).also {
            it.setImageResource(R.drawable.room_close_bg)
            it.load(url, R.drawable.room_close_bg)
            it.scaleType = ImageView.ScaleType.FIT_XY
            it.setColorFilter(ContextCompat.getColor(context, com.valmenix.room.R.color.color_40_000000))
        }
        addBackgroundLayout(bgImage)
    }

    private fun punishInfo() {
        RetrofitManager.roomService().punishInfo()
            .enqueue({
                it?.data?.let { data ->
                    if (data.punish.isTrue(1) && data.punishType.isTrue(2)) {
                        RoomPermissionsHelper.showPunishHint(data)
                    }
                }
            })
    }

    override fun onChanged(event: MultipleEvent) {
        super.onChanged(event)
        when (event.eventName) {
            //切换身份
            "UPDATE_IDENTIFY" -> {
                // An identity change fetches the room data again and asks the party room info to
                // refresh.
                requestLiveInfo()
                BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_PARTY_ROOMINFO"))
            }
            //房间类型更变
            "LIVE_ROOM_INFO" -> {
                // roomDetail must be set before this event arrives, because the !! throws
                // otherwise. Statuses that are neither multi, LIVING_SHOWING nor PK_ING leave the
                // layout as it is.
                if (RoomDataManager.isPersonalMultiRoom(RoomDataManager.currentRoom.roomDetail!!.activeStatus)
                    || RoomDataManager.isGuildMultiRoom(RoomDataManager.currentRoom.roomDetail!!.activeStatus)
                ) {
                    change2MultiMode()
                } else if (RoomDataManager.currentRoom.roomDetail!!.activeStatus == RoomActiveStatus.LIVING_SHOWING.code
                    || RoomDataManager.currentRoom.roomDetail!!.activeStatus == RoomActiveStatus.PK_ING.code
                ) {
                    change2SingleMode()
                }
            }
            "UPDATE_HOST_COVER" ->
                BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_PARTY_ROOMINFO"))
        }
    }

    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        when (action) {
            "funny_room.room_punish_notice" ->
                JSONUtils.fromJsonString(
                    msgObject.getData(),
                    NoticeBaseData::class.java
                )?.apply {
                    RoomPermissionsHelper.showPunishHint(this)
                }
            "funny_room.room_on" -> requestLiveInfo()
            "funny_room.room_layout_change" -> {
                //只用于切换房间布局，缺省为200
                val activeStatus = msgObject.optJSONObject("data")?.optInt("activeStatus") ?: 200
                // The status is stored before switching, so roomDetail matches the layout that is
                // shown.
                RoomDataManager.currentRoom.roomDetail?.activeStatus = activeStatus
                // Only MULTI_ROOM and MULTI_ROOM_GUILD_EIGHT go to multi mode here, unlike
                // onChanged, which uses the RoomDataManager multi-room checks. When the data
                // object is missing, 200 is used.
                when (activeStatus) {
                    RoomActiveStatus.MULTI_ROOM.code, RoomActiveStatus.MULTI_ROOM_GUILD_EIGHT.code ->
                        main { change2MultiMode() }
                    RoomActiveStatus.LIVING_SHOWING.code ->
                        main { change2SingleMode(false) }
                    else -> "room_layout_change 未处理".debugToast().also {
                        LogUtils.e(RoomConfig.ROOMTAG, Exception("room_layout_change 未处理"))
                    }
                }
                // Layout changes return false without calling super.eventParser; every other
                // action falls through to the super call at the end.
                return false
            }
            "funny_room.room_off" -> main {
                // Leaving multi mode here uses preStopPlay, so the surface is put back without
                // preview or pull. In single mode only audiences stop the stream.
                if (isMultiViewAdded) {
                    change2SingleMode(preStopPlay = true)
                } else if (RoomDataManager.isAudience()) {
                    VideoManager.getInstance().stopStream(
                        RoomDataManager.currentRoom.roomId.toString()
                    )
                }
            }
            "funny_room.room_ready" -> requestLiveInfo()
            "funny_room.set_background_pic" ->
                msgObject.optJSONObject("data")?.optString("backgroundUrl")
                    ?.let { backgroundUrl ->
                        RoomDataManager.currentRoom.roomDetail?.backgroundUrl = backgroundUrl
                        // The url is stored on roomDetail first, so the value stays on roomDetail
                        // after the background is drawn.
                        main { setBackground(backgroundUrl) }
                    }
            "msg.error" ->
                JSONUtils.fromJsonString(msgObject.getData(), BaseResult::class.java)
                    ?.message?.toast()
        }
        // Every action except room_layout_change reaches here, including the ones handled above.
        return super.eventParser(action, msgObject)
    }

    /**
     * 单播切换多人房时，需要销毁单播room，包括audience
     */
    private fun change2MultiMode() {
        // Posted before the guard, so every call sends the event even when the room is already in
        // multi mode.
        BusEventManager.postMultipleEvent(MultipleEvent("INSERT_PARTY_PLAY_WAY"))
        if (isMultiViewAdded) return
        isMultiViewAdded = true
        // Keeps the single-stream view so change2SingleMode can add it back and pull its stream.
        surfaceView = getSurfaceContentView<RoomSurfaceView>()
        removeSurfaceLayout()
        if (multiLiveView == null)
            multiLiveView = MultiLiveView(context)
        findViewById<ViewGroup>(R.id.layoutMulti).also {
            it.setVisible()
        }
        // Reusing multiLiveView is possible only because change2SingleMode detaches it, since a
        // view that still has a parent cannot be added again.
        findViewById<ViewGroup>(R.id.layoutMulti).addView(multiLiveView!!)
        multiLiveView?.roomDataLoad()
        LogUtils.i(RoomConfig.ROOMTAG, "change2MultiMode 切换至多人房 ")
        // The single stream stops after the multi view starts loading its data.
        VideoManager.getInstance().stopStream(RoomDataManager.currentRoom.roomId.toString())
        LiveEventBus.get<Int>("UPADTE_FEED_HEIGHT")
            .post(RoomFeedView.FEED_MODE_MULTI_ROOM)
        setControllerBackground(R.drawable.bg_multi_pk)
    }

    override fun onRoomSwitch(extras: Bundle?) {
        super.onRoomSwitch(extras)
        // A room switch always returns to the single layout; outside multi mode this only posts
        // REMOVE_PARTY_PLAY_WAY.
        change2SingleMode()
    }

    /**
     * 多人房回到单播时，重新添加单播view并拉流
     */
    private fun change2SingleMode(preStopPlay: Boolean = false) {
        BusEventManager.postMultipleEvent(MultipleEvent("REMOVE_PARTY_PLAY_WAY"))
        // Like change2MultiMode, the event is posted before this guard, and everything after it
        // runs only when the multi layout is shown.
        if (!isMultiViewAdded) return
        isMultiViewAdded = false
        findViewById<ViewGroup>(R.id.layoutMulti).also {
            it.setGone()
        }
        multiLiveView?.removeFormParent()
        multiLiveView?.stopAndDestroy()
        // Nothing is re-added when surfaceView is null, that is, when getSurfaceContentView
        // returned null on entering multi mode.
        surfaceView?.let {
            addSurfaceLayout(it)
            if (preStopPlay.not()) {
                // The room owner starts a camera preview on the surface before the stream is
                // pulled.
                if (RoomDataManager.isSelfRoom()) {
                    VideoManager.getInstance().startPreView(it.surface)
                }
                it.pullStream()
            }
        }
        LiveEventBus.get<Int>("UPADTE_FEED_HEIGHT")
            .post(RoomFeedView.FEED_MODE_NORMAL_LIVE)
        LogUtils.i(RoomConfig.ROOMTAG, "change2SingleMode 切换至单播")
        setControllerBackground(R.drawable.room_close_bg)
    }

    /**
     * Used as the request tag for the room data request.
     */
    override fun roomTag(): String = "RoomControllerView"
}
