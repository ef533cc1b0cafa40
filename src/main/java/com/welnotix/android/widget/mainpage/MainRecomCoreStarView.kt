/*
 * A home-page recommendation card that shows one room's cover, host avatar, name and a room-type
 * badge, and opens that room when tapped. Either `bindInfo` overload picks a room from a list: one
 * by category `type`, the other by position. The chosen room and `type` are kept in
 * `currentRoomData` and `type`, so that `onAttachedToWindow` can redraw the badge and
 * `startPreView`/`stopPreview` can drive a stream preview on `id_player`. While no room is bound,
 * the preview and badge redraw do nothing, so a successful bind must come first. Stream callbacks
 * only receive an id, so the preview registers its surface in `PreViewSurfaceCache` under the room
 * id and looks it up there.
 */
package com.welnotix.android.widget.mainpage

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.valmenix.rtc.config.VideoType
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.EnterFrom
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.streamPlayer.BaseOnStreamPlayListener
import com.welnotix.android.utils.streamPlayer.StreamOption
import com.welnotix.android.utils.ext.playAssets
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.PreViewVideoPlayer
import com.welnotix.android.widget.common.aspectratio.FixedAspectRatioRelativeLayout
import kotlinx.android.synthetic.main.view_main_recom_core_star.view.*

val DANCE = 0        // 舞蹈

val SING = 1         // 唱歌

val BARRAGEGAME = 2         // 弹幕游戏

val NOVE = 3         // 新星
class MainRecomCoreStarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FixedAspectRatioRelativeLayout(context, attrs),
    PreViewHeadViewInterface {

    /**
     * The room bound most recently. It stays null until a bind call gets a non-empty list, and for
     * the index overload an index below the size.
     */
    var currentRoomData:RoomListResult.Data? = null
    /**
     * This is the category from the last bind call. Only the first `bindInfo` overload sets it to
     * a caller value; the index overload always stores 0.
     */
    var type: Int = DANCE
    init {
        LayoutInflater.from(context).inflate(R.layout.view_main_recom_core_star, this, true)
    }

    /**
     * `type` is stored before the empty check. A null or empty list therefore changes the category
     * but keeps the previous room, images and click listener.
     */
    fun bindInfo(roomDataList: List<RoomListResult.Data>?, type: Int) {
        this.type = type
        if (roomDataList.isNullOrEmpty()) {
            return
        }

        // The room shown is the one returned by `LiveUtils.findUnWatchRoomData`, not simply the
        // first list entry.
        val roomData = LiveUtils.findUnWatchRoomData(roomDataList)
        currentRoomData = roomData

        ImageUtils.requestImage(rivStarCover, roomData.getAppCoverUrl(), R.drawable.default_grey)
        ImageUtils.requestImage(rivSmallHead, roomData.picUrl, R.drawable.default_cat_head)
        tvStarName.text = roomData.nickName
        // Both clear flags are switched off on every bind, before the badge is drawn by
        // `playSvga`.
        sivSing.setClearsAfterStop(false)
        sivSing.setClearsAfterDetached(false)
        playSvga(roomData, type)
        setOnClickListener {
            SensorsConfig.ENTER_FROM= "需求模块"
            // The listener captures this call's `type` and `roomDataList`, and each bind replaces
            // it. For example, `SING` or `BARRAGEGAME` falls into `else`, which sets "SINGER" and
            // leaves `TEMP_VIDEO_CHANNEL` at whatever an earlier click set.
            when (type) {
                DANCE -> {
                    LiveCommonData.loadeMoreType = "DANCER"
                    SensorsConfig.TEMP_VIDEO_CHANNEL=SensorsConfig.VideoChannelType.RECOMM_BROCASTER_1.value
                    SensorsAutoTrackUtils.getInstance()
                        .clickTrackKotlin("A012b053")
                }
                NOVE -> {
                    LiveCommonData.loadeMoreType = "NOVA"
                    SensorsConfig.TEMP_VIDEO_CHANNEL=SensorsConfig.VideoChannelType.RECOMM_BROCASTER_2.value
                    SensorsAutoTrackUtils.getInstance()
                        .clickTrackKotlin("A012b052")
                }
                else -> {
                    LiveCommonData.loadeMoreType = "SINGER"
                    SensorsAutoTrackUtils.getInstance()
                        .clickTrackKotlin("A012b052")
                }
            }
            // The whole list is handed over with the chosen room's live flag and id, and only then
            // is the room entered.
            LiveUtils.setScroolDataOutSide(roomData.isLive, roomData.id, roomDataList)
            val extra = StarRoomInfo.RoomExtraInfo(EnterFrom.ENTER_RECOMMEND.from)
            ShowUtils.autoEnterLiveOrZone(context, roomData, "", extra)
        }
    }


    /**
     * This overload binds the room at `index` instead of choosing one. An empty list or an index
     * at or past the size returns early, leaving the earlier binding in place.
     */
    fun bindInfo(index: Int, roomDataList: List<RoomListResult.Data>?) {
        this.type = 0
        if (roomDataList.isNullOrEmpty()) {
            return
        }
        if (index >= roomDataList.size) {
            return
        }

        val roomData = roomDataList[index]
        currentRoomData = roomData

        ImageUtils.requestImage(rivStarCover, roomData.getAppCoverUrl(), R.drawable.default_grey)
        ImageUtils.requestImage(rivSmallHead, roomData.picUrl, R.drawable.default_cat_head)
        tvStarName.text = roomData.nickName
        sivSing.setClearsAfterStop(false)
        sivSing.setClearsAfterDetached(false)
        playSvga(roomData, 0)
        setOnClickListener {
            SensorsConfig.ENTER_FROM= "需求模块"

            LiveCommonData.loadeMoreType = "home"
            // Index 0 sets channel 1 and logs A012b053, and index 1 sets channel 2. Any higher
            // index only logs A012b052, without setting a channel.
            when (index) {
                0 -> {
                    SensorsConfig.TEMP_VIDEO_CHANNEL=SensorsConfig.VideoChannelType.RECOMM_BROCASTER_1.value
                    SensorsAutoTrackUtils.getInstance()
                            .clickTrackKotlin("A012b053")
                }
                1 -> {
                    SensorsConfig.TEMP_VIDEO_CHANNEL=SensorsConfig.VideoChannelType.RECOMM_BROCASTER_2.value
                    SensorsAutoTrackUtils.getInstance()
                            .clickTrackKotlin("A012b052")
                }
                else -> SensorsAutoTrackUtils.getInstance()
                        .clickTrackKotlin("A012b052")
            }

            LiveUtils.setScroolDataOutSide(roomData.isLive, roomData.id, roomDataList)
            val extra = StarRoomInfo.RoomExtraInfo(EnterFrom.ENTER_RECOMMEND.from)
            ShowUtils.autoEnterLiveOrZone(context, roomData, "", extra)
        }
    }

    /**
     * The badge is chosen by `roomData.roomType` alone. Barrage rooms get a 73dp-wide badge and
     * all others 62dp. Performing singer, dancer and nova rooms get an asset animation; otherwise
     * a static drawable is shown.
     */
    private fun playSvga(roomData: RoomListResult.Data, type: Int) {
        var layoutParams = sivSing.getLayoutParams()
        if (roomData.roomType=="barrage"){
            layoutParams.width =73.dp
        } else{
            layoutParams.width =62.dp
        }
        sivSing.setLayoutParams(layoutParams)
        // The view is made visible before the `when`, so a badge hidden by an earlier unknown room
        // type reappears when a known type is bound.
        sivSing.visibility=View.VISIBLE
        when (roomData.roomType) {
            "singer" -> {
                if(roomData.isPerforming()) sivSing.playAssets( "svga/mk_sing.svga", 0) else sivSing.setImageResource(R.drawable.mk_sing)
            }
            "dancer" -> {
                if(roomData.isPerforming()) sivSing.playAssets( "svga/mk_dance.svga", 0) else sivSing.setImageResource(R.drawable.mk_dance)
            }
            "nova" ->{
                if(roomData.isPerforming()) sivSing.playAssets( "svga/mk_nova.svga", 0) else sivSing.setImageResource(R.drawable.mk_new_star)
            }
            "barrage" ->{
               sivSing.setImageResource(R.drawable.icon_feed_game)
            }
            else -> sivSing.visibility =View.GONE
        }
    }

    /**
     * The badge is redrawn for the stored room whenever the card is attached again, for example
     * after scrolling back into view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        currentRoomData?.let {
            playSvga(it, type)
        }
    }

    override fun startPreView() {
        // Rooms whose `extension_type` equals `FUNNY_ROOM_TYPE` get no preview. A null
        // `extension_type` counts as `STAR_ROOM_TYPE`.
        if ((currentRoomData?.extension_type ?: LiveCommonData.STAR_ROOM_TYPE) == LiveCommonData.FUNNY_ROOM_TYPE) {
            return
        }

        currentRoomData?.let {
            // The cache key is the same string later passed as the stream id. Callbacks then show
            // or hide whichever cached surface matches the id they receive.
            PreViewSurfaceCache.cache.put(it.id.toString(), id_player)

            val option = StreamOption().apply {
                streamListener = object : BaseOnStreamPlayListener() {
                    override fun onKickOut(reason: Int, roomID: String?) {
                        super.onKickOut(reason, roomID)
                        PreViewSurfaceCache.cache[roomID]?.setGone()
                    }

                    override fun onDisConnect(errorCode: Int, roomID: String?) {
                        super.onDisConnect(errorCode, roomID)
                        PreViewSurfaceCache.cache[roomID]?.setGone()
                    }

                    override fun onFirstStreamArrive(streamID: String?, width: Int, height: Int) {
                        super.onFirstStreamArrive(streamID, width, height)
                        if (streamID == it.id.toString()) {
                            if (it.rtcType == VideoType.AGORA.type) {
                            }
                        }
                        // The first frame for a cached id makes its surface opaque and visible,
                        // undoing the alpha of 0 set just before the start call.
                        PreViewSurfaceCache.cache[streamID]?.alpha = 1f
                        PreViewSurfaceCache.cache[streamID]?.setVisible()
                    }

                    override fun onStreamPull(stream: String?, success: Boolean, statusCode: Int) {
                        super.onStreamPull(stream, success, statusCode)
                        // Only a failed pull hides the surface. A successful pull waits for
                        // `onFirstStreamArrive` to reveal it.
                        if (!success) {
                            PreViewSurfaceCache.cache[stream]?.setGone()
                        }
                    }
                }
            }
            // The surface is shown but transparent, so nothing is seen until the first frame
            // arrives.
            id_player.alpha = 0f
            id_player.show()
            StreamPlayerManager.startHomePreview(
                it.id.toString(),
                id_player,
                option,
                it.rtcType
            )
        }
    }

    override fun stopPreview() {
        val roomData = currentRoomData
        // The player is stopped and the surface is hidden for every room type.
        if (roomData != null) {
            // The stop call uses the same id string and `rtcType` that `startPreView` passed, so
            // the manager is asked to stop the same preview.
            StreamPlayerManager.stopHomePreview(
                roomData.id.toString(),
                roomData.rtcType
            )
        }
        id_player.setGone()
    }
}
