/*
 * Shows a live room's broadcast. It fetches an RTC token when the user is an audience member, logs
 * into the channel and plays the host's stream on a TextureView, and switches between video and
 * audio-room styles. BaseRoomView lifecycle callbacks drive it: onRoomStart, onRoomDataLoad and
 * onRoomSwitch each register "LIVE_ROOM_INFO", whose delivery in onChanged sets the style and
 * sizes the surface for screen sharing. PK mode shrinks the video row and plays the opponent's
 * stream on a second surface, joining that channel first for audiences. Socket actions reaching
 * eventParser and VideoManager volume reports update the overlays and the wave animation.
 */
package com.valmenix.room.liveroom.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.immersionbar.ImmersionBar
import com.valmenix.live.base.BaseRoomView
import com.valmenix.live.base.LiveRoomDataResult
import com.valmenix.live.utils.RoomActiveStatus
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.liveroom.data.RoomChannelData
import com.valmenix.room.liveroom.pk.data.PKStatusData
import com.valmenix.room.service.roomService
import com.valmenix.room.utils.RoomLiveManager
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.base.PartyVideoInterface
import com.valmenix.rtc.config.ChannelData
import com.valmenix.rtc.config.Config
import com.valmenix.rtc.config.MuteRemoteUserData
import com.valmenix.rtc.config.StreamInfo
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.anim.SvgaManager
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.data.AudioVolumeInfo
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.getData
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.glide.GlideImageLoader
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.item.ResGroup
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import org.json.JSONObject

class RoomSurfaceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : BaseRoomView(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_room_surface, this, true)
        id = R.id.roomSurfaceView
        // The volume listener is registered once, at construction, and every report is forwarded
        // to startAudioWaveSvga, which switches to the main thread itself.
        VideoManager.getInstance().applyConfig(Config.ADD_AUDIO_VOLUMEINFO) { speakers: List<AudioVolumeInfo>? ->
            startAudioWaveSvga(speakers)
        }
    }

    /**
     * Enables or disables the PK split. When open, the video row is 330dp tall below the header
     * and otherSurface plays the opponent. When closed, the row returns to full height and the
     * other room is removed.
     */
    fun pkOpen(pkData: PKStatusData) {
        // 调整上下比例
        val videoLayout = findViewById<LinearLayout>(R.id.videoLayout)
        val lp =
            (videoLayout.layoutParams as ConstraintLayout.LayoutParams)
        // This is set before the branch, so the closed branch must reset it to 0. Both values are
        // pixels: 75dp converted plus the status bar height.
        lp.topMargin = 75.dp + ImmersionBar.getStatusBarHeight(context)
        if (pkData.open) {
            lp.height = 330.dp
            findViewById<TextureView>(R.id.otherSurface).show()
            // Plays the opponent's stream on otherSurface, keyed by the opponent id inside the PK
            // channel.
            var loginBack: () -> Unit = {
                (VideoManager.getInstance() as PartyVideoInterface)
                    .playStream(
                        StreamInfo(
                            pkData.otherId.toString(),
                            pkData.channel,
                            findViewById<TextureView>(R.id.otherSurface)
                        )
                    )
            }
            // Audiences must join the opponent's channel before playing. A missing token is first
            // requested for the PK channel and stored on pkData, so a later call with the same
            // data skips the request. Other roles play directly.
            if (RoomDataManager.isAudience()) {
                if (pkData.token.isNullOrEmpty()) {
                    userJoinChannel(pkData.channel) {
                        pkData.token = it.roomToken
                        loginOtherChannel(pkData, loginBack)
                    }
                } else {
                    loginOtherChannel(pkData, loginBack)
                }
            } else {
                loginBack.invoke()
            }
        } else {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.topMargin = 0
            findViewById<TextureView>(R.id.otherSurface).gone()
            VideoManager.getInstance().applyConfig(Config.REMOVE_OTHER_ROOM, null)
        }
        // The params object is edited in place, so reassigning it is what makes the new margin and
        // height take effect.
        videoLayout.layoutParams = lp
    }

    /**
     * The ADD_USER_JOIN listener is registered before ADD_OTHER_ROOM is applied, so it is in place
     * when the join begins. Its two Int arguments are ignored. Without a callback, it plays the
     * same opponent stream that pkOpen builds.
     */
    private fun loginOtherChannel(data: PKStatusData, call: (() -> Unit)? = null) {
        val channelData =
            ChannelData(data.channel, data.token)
        VideoManager.getInstance().applyConfig(Config.ADD_USER_JOIN) { _: Int, _: Int ->
            if (call != null) {
                call.invoke()
            } else {
                (VideoManager.getInstance() as PartyVideoInterface)
                    .playStream(
                        StreamInfo(
                            data.otherId.toString(),
                            data.channel,
                            findViewById<TextureView>(R.id.otherSurface)
                        )
                    )
            }
        }
        VideoManager.getInstance()
            .applyConfig(Config.ADD_OTHER_ROOM, channelData)
    }

    /**
     * Looked up on every access rather than cached.
     */
    val surface: TextureView
        get() = findViewById<TextureView>(R.id.surface)

    override fun onRoomStart(bundle: Bundle?) {
        super.onRoomStart(bundle)
        addRoomEvent("LIVE_ROOM_INFO")
        addParser()
    }

    override fun onRoomDataLoad(bundle: Bundle?) {
        super.onRoomDataLoad(bundle)
        addRoomEvent("LIVE_ROOM_INFO")
        // userJoinChannel acts only for audiences, so for other roles this login and play never
        // happens here. The stream is keyed by room id and flagged horizontal when the room detail
        // says so.
        userJoinChannel {
            (VideoManager.getInstance() as PartyVideoInterface).login(
                UserCache.userId,
                it.channelName,
                it.roomToken,
                false
            )
            val streamInfo =
                StreamInfo(RoomDataManager.currentRoom.roomId.toString(), surface)
            if (RoomDataManager.currentRoom.roomDetail?.screenDirection == RoomLiveManager.HORIZONTAL) {
                streamInfo.isHorizontal = true
            }
            (VideoManager.getInstance() as PartyVideoInterface).playStream(streamInfo)
        }
    }


    /**
     * Re-plays the host stream without the horizontal flag that onRoomDataLoad and onChanged may
     * set.
     */
    fun pullStream() {
        (VideoManager.getInstance() as PartyVideoInterface).playStream(
            StreamInfo(
                RoomDataManager.currentRoom.roomId.toString(),
                surface
            )
        )
    }


    override fun onRoomSwitch(bundle: Bundle?) {
        super.onRoomSwitch(bundle)
        findViewById<ConstraintLayout>(R.id.layoutAudio).visibility = View.GONE
        addRoomEvent("LIVE_ROOM_INFO")
        // Logout is skipped while the room is shown in the small window.
        if (!RoomLiveManager.isSmallWindow) {
            VideoManager.getInstance().logout()
        }
    }

    override fun onRoomStop(bundle: Bundle?) {
        super.onRoomStop(bundle)
    }

    override fun onRoomDestory(bundle: Bundle?) {
        super.onRoomDestory(bundle)
    }

    /**
     * Only onFinished does anything. Hiding the view there clears isAnimating, which lets the next
     * loud volume report start the wave again.
     */
    private var svgaCallBack = object : SVGACallback {
        override fun onPause() {
        }

        override fun onFinished() {
            findViewById<SVGAImageView>(R.id.svgaMic)?.visibility = View.GONE
        }

        override fun onRepeat() {
        }

        override fun onStep(frame: Int, percentage: Double) {
        }
    }

    /**
     * The wave starts on the first speaker whose volume is at least 10. For volumes [5, 12, 40], 5
     * is skipped and 12 starts it. The isAnimating check is repeated for each speaker, so a
     * started animation is not restarted within one report.
     */
    fun startAudioWaveSvga(speakers: List<AudioVolumeInfo>?) {
        main {
            // A report arriving while the wave is still playing is ignored entirely.
            if (findViewById<SVGAImageView>(R.id.svgaMic)?.isAnimating == true) {
                return@main
            }
            speakers?.forEach {
                LogUtils.d(roomTag(), "${it.uid}    ${it.volume}")
                if (findViewById<SVGAImageView>(R.id.svgaMic)?.isAnimating != true &&
                    it.volume >= 10
                ) {
                    findViewById<SVGAImageView>(R.id.svgaMic)?.visibility = View.VISIBLE
                    findViewById<SVGAImageView>(R.id.svgaMic)?.let { view ->
                        with(SvgaManager) { view.playAssets("svga/star_audio_wave.svga",
                            1,
                            svgaCallBack
                        ) }
                    }
                }
            }
        }
    }

    /**
     * Does nothing for non-audience roles, so call is never invoked for them. The token request is
     * retried up to 3 times and tagged with roomTag for cancellation.
     */
    fun userJoinChannel(
        channelName: String = RoomDataManager.currentRoom.channelName,
        call: ((RoomChannelData) -> Unit)
    ) {
        if (RoomDataManager.isAudience()) {
            RetrofitManager.roomService().roomToken(
                PostJsonHelper()
                    .put("channelName", channelName)
                    .create()
            ).retry(3).setTag(roomTag()).enqueue({
                // call runs only when the response carries data.
                it?.data?.let { channelData ->
                    call.invoke(channelData)
                    // Only a join of the current room's channel updates RoomDataManager.channel;
                    // PK channel joins leave it alone. The callback runs before the update.
                    if (channelName == RoomDataManager.currentRoom.channelName) {
                        RoomDataManager.channel = it.data.channelName
                    }
                }
            })
        }
    }

    /**
     * Every action, handled or not, is also passed to super, and super's result is returned.
     */
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        val msgBody = msgObject.toString()
        when (action) {
            "funny_room.room_on" -> {
                if (RoomDataManager.isAudience()) {
                    // For audiences, a go-live notice re-pulls the host stream.
                    pullStream()
                }
            }
            "funny_room.room_off" -> {
                main {
                    if (RoomDataManager.isAudience()) {
                        PromptUtils.showToast("主播已关播")
                    }
                }
            }
            //切换背景图片
            "funny_room.set_background_pic" -> {
                // The message is reparsed from its string form and its data payload extracted.
                // getString throws JSONException when backgroundUrl is absent.
                val backgroundObject = JSONObject(JSONObject(msgBody).getData())
                val backgroundUrl = backgroundObject.getString("backgroundUrl")
                main {
                    // The URL is always stored, but the visible background changes only when the
                    // live type is 1.
                    RoomDataManager.setBackgroundUrl(backgroundUrl)
                    if (RoomDataManager.getLiveType() == 1) {
                        GlideImageLoader.loadImage(
                            findViewById<ImageView>(R.id.ivAudioBg),
                            backgroundUrl
                        )
                        findViewById<ImageView>(R.id.ivDefaultCup).visibility =
                            View.GONE
                    }
                }
            }
            "funny.share_screen_status_change" -> {
                // Only audiences see the pause overlay. When pause equals SHARE_PAUSED, the
                // overlay shows with the "host away" hint; any other value hides it.
                if (RoomDataManager.isAudience()) {
                    val data = msgObject.getJSONObject("data")
                    val pause = data.optInt("pause")
                    main {
                        if (pause == RoomLiveManager.SHARE_PAUSED) {
                            findViewById<ResGroup>(R.id.screenShareGroup).show()
                            findViewById<TextView>(R.id.tvCloseHintNext).gone()
                            findViewById<TextView>(R.id.tvCloseHint).text =
                                "主播暂时离开请稍等~"
                        } else {
                            findViewById<ResGroup>(R.id.screenShareGroup).gone()
                        }
                    }
                }
            }
        }
        return super.eventParser(action, msgObject)
    }

    override fun roomTag(): String {
        return "RoomSurfaceView"
    }

    /**
     * Always hides the screen-share overlay first. Type 2 shows the video surface. Any other type
     * shows the audio layout with the avatar and background.
     */
    fun setLiveStyleByType(liveType: Int, roomDetail: LiveRoomDataResult?) {
        findViewById<ResGroup>(R.id.screenShareGroup).gone()
        if (liveType == 2) { //视频直播
            findViewById<ConstraintLayout>(R.id.layoutAudio).visibility =
                View.GONE
            findViewById<TextureView>(R.id.surface).visibility =
                VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.layoutAudio).visibility =
                View.VISIBLE
            findViewById<TextureView>(R.id.surface).visibility =
                GONE
            GlideImageLoader.loadImage(findViewById<RoundImageView>(R.id.rivHead), roomDetail?.avatar)
            // A null or empty URL falls back to the default drawable and shows the cup image;
            // otherwise the cup is hidden.
            if (roomDetail?.backgroundUrl.isNullOrEmpty()) {
                GlideImageLoader.loadImage(
                    findViewById<ImageView>(R.id.ivAudioBg),
                    R.drawable.room_singlelive_default_bg
                )
                findViewById<ImageView>(R.id.ivDefaultCup)
                    .visibility = View.VISIBLE
            } else {
                GlideImageLoader.loadImage(
                    findViewById<ImageView>(R.id.ivAudioBg),
                    roomDetail?.backgroundUrl
                )
                findViewById<ImageView>(R.id.ivDefaultCup)
                    .visibility = View.GONE
            }
        }
    }


    /**
     * Only "LIVE_ROOM_INFO" is handled. The style comes from the event parameter, but screen-share
     * checks read RoomDataManager.currentRoom.
     */
    override fun onChanged(event: MultipleEvent) {
        super.onChanged(event)
        if (event.eventName == "LIVE_ROOM_INFO") {
            (event.eventParam as? LiveRoomDataResult)?.let {
                setLiveStyleByType(it.liveType, it)
            }
            // Hosts see the orientation hint only after a screen direction has been chosen.
            if (RoomDataManager.isStar()) {
                if (RoomLiveManager.screenDirection != RoomLiveManager.UNSET) {
                    showScreenLayout()
                }
            }
            // For audiences, roomDetail is force-unwrapped here and below, so a null detail
            // throws.
            val isScreenShare =
                RoomDataManager.isAudience() && RoomDataManager.currentRoom.roomDetail!!.activeStatus == RoomActiveStatus.SCREEN_SHARE.code
            if (isScreenShare) {
                // Applies VOLUME for the room id (as Int) with the value 300.
                VideoManager.getInstance().applyConfig(
                    Config.VOLUME,
                    MuteRemoteUserData(RoomDataManager.currentRoom.roomId.toInt(), 300)
                )
                findViewById<LinearLayout>(R.id.videoLayout).setBackgroundResource(
                    R.drawable.bg_screen_share_game
                )
            } else {
                findViewById<LinearLayout>(R.id.videoLayout).setBackgroundResource(
                    0
                )
            }

            val lp =
                findViewById<View>(R.id.surface).layoutParams as LinearLayout.LayoutParams
            // A horizontal screen share gets a 220dp-tall surface below the header and is
            // re-played with the horizontal flag. Every other case restores full height with no
            // margin.
            if (isScreenShare &&
                RoomDataManager.currentRoom.roomDetail!!.screenDirection == RoomLiveManager.HORIZONTAL
            ) {
                lp.topMargin = ImmersionBar.getStatusBarHeight(context) + 75.dp
                lp.height = 220.dp
                val info = StreamInfo(RoomDataManager.currentRoom.roomId.toString(), surface)
                info.isHorizontal = true
                (VideoManager.getInstance() as PartyVideoInterface).playStream(info)
            } else {
                lp.topMargin = 0
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            findViewById<View>(R.id.surface).layoutParams = lp
        }
    }

    /**
     * Shows the game background and orientation hint. For a horizontal direction, it swaps the
     * icon and replaces the portrait wording in the hint text with the landscape wording. The icon
     * is placed 63dp plus the status bar height from the top.
     */
    private fun showScreenLayout() {
        showGameBg()
        findViewById<ImageView>(R.id.imgScreenHint).show()
        findViewById<TextView>(R.id.tvScreenHint).show()

        if (RoomLiveManager.screenDirection == RoomLiveManager.HORIZONTAL) {
            findViewById<ImageView>(R.id.imgScreenHint).setImageResource(
                R.drawable.icon_screen_room_h
            )
            findViewById<TextView>(R.id.tvScreenHint).text = findViewById<TextView>(R.id.tvScreenHint).text.toString().replace("竖屏", "横屏")

        }
        findViewById<View>(R.id.imgScreenHint).apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            val topMargin = 63.dp + ImmersionBar.getStatusBarHeight(context)
            params.topMargin = topMargin
            layoutParams = params
        }
    }

    /**
     * Shows the audio layout but hides the avatar frame and cup, using the screen-share game image
     * as its background.
     */
    private fun showGameBg() {
        findViewById<ConstraintLayout>(R.id.layoutAudio).show()
        findViewById<FrameLayout>(R.id.frameHead).gone()
        findViewById<ImageView>(R.id.ivDefaultCup).gone()
        findViewById<ImageView>(R.id.ivAudioBg)
            .setImageResource(R.drawable.bg_screen_share_game)
    }
}
