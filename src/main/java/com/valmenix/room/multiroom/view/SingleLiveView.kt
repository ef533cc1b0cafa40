/*
 * Shows one seat of a multi-seat live room, either as an audio layer (blurred background,
 * decorated avatar, hat, mic wave) or as a TextureView that carries a remote stream or the local
 * camera preview. setPlayerInfo is the main entry point. Each non-null call redraws the name,
 * scores, hats and host backdrop, but restarts playback only when the seat's flow mode, played uid
 * or big/small size has changed. currentMode and currentPlayId record what is playing, and
 * clearLastState reads them to stop it. Failed pulls come back through onStreamPull, which replays
 * by calling setPlayerInfo again, and clear() stops playback and drops the listener.
 */
package com.valmenix.room.multiroom.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import com.valmenix.live.base.RoomGuildIdentity
import com.valmenix.live.base.SeatsResult
import com.valmenix.live.utils.RoomActiveStatus
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.MultiRoomDialogHelper
import com.valmenix.room.multiroom.hat.HatRankDialog
import com.valmenix.room.multiroom.hat.HatView
import com.valmenix.room.utils.MultiRoomOperateManager
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.config.Config
import com.valmenix.rtc.config.StreamInfo
import com.valmenix.rtc.config.StreamType
import com.valmenix.rtc.config.VideoType
import com.valmenix.rtc.config.ZegoConfig
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.setGoneWithTag
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.anim.SvgaManager
import com.welnotix.android.utils.ext.getColorCompat
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.loadGifImage
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.glide.GlideImageLoader
import com.welnotix.android.utils.streamPlayer.onStreamPlayListener
import com.welnotix.android.utils.svga.BaseSVGACallback
import com.welnotix.android.widget.GuardImageHead
import com.opensource.svgaplayer.SVGAImageView

/**
 * Acts as a stream-play listener only so that onStreamPull can replay this seat; the other
 * callbacks do nothing.
 */
class SingleLiveView : BaseLiveView, onStreamPlayListener {
    val TAG = "SingleLiveView"
    /**
     * Caps the number of replays that onStreamPull makes for failures other than the one special
     * status code.
     */
    private val MaxRetryCount = 3

    /**
     * Counts every failed pull this view is told about, including failures of other seats'
     * streams, because all views receive all results.
     */
    private var currRetryCount = 0

    /**
     * When true, the next setPlayerInfo call stops and restarts playback even if the mode and uid
     * are unchanged.
     */
    var isSizedChanged = false

    /**
     * The size last passed to setSurfaceSize; it is true only for position 0 in the two center
     * layouts.
     */
    var isBig = false

    /**
     * The seat last passed to setPlayerInfo. clearStatus resets it to null, and while it is null a
     * click does nothing and onStreamPull replays nothing.
     */
    var seatInfo: SeatsResult? = null

    /**
     * The right edge seen at the last onLayout; hat and avatar sizes are recomputed only when this
     * edge moves.
     */
    var lastRight = 0

    /**
     * A value of -1 means nothing is playing; 0, 1 and 2 are the flow modes handled in
     * setPlayerInfo, and clearLastState stops modes 1 and 2 only.
     */
    private var currentMode = -1

    /**
     * The width used for the last resize in setHatInfo. Before the first layout both this and
     * width are 0, so no resize runs there and onLayout covers that case.
     */
    var lastWidth = 0

    /**
     * The uid being pulled or previewed. Only modes 1 and 2 set it; mode 0 leaves the previous
     * value in place. clearLastState and the relogin in onStreamPull read it.
     */
    var currentPlayId = 0

    /**
     * Hides the mic wave once its animation finishes, so startAudioWave can show it again.
     */
    private lateinit var svgaCallBack: BaseSVGACallback

    /**
     * Looks the view up on every access instead of caching it.
     */
    val textureView: TextureView
        get() = findViewById(R.id.texture_view)

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : super(context, attrs) {
        // Passing this as the root attaches the layout to this view and returns this view, so the
        // click below covers the whole seat.
        val view = View.inflate(context, R.layout.layout_single_live_view, this)

        // Opens the info card for the current seat and hands it the texture view; nothing happens
        // if the user is not logged in or no seat is set.
        view.clickDelay {
            if (!UserUtils.checkLogin()) return@clickDelay
            seatInfo?.let {
                it.playView = findViewById(R.id.texture_view)
                MultiRoomDialogHelper.showInfoCardDialog(
                    it
                )
            }
        }

        findViewById<TextureView>(R.id.texture_view).setTag(R.id.tag_keep,1)

        // The listener is registered only for the ZEGO video type, while clear() removes it
        // without that check.
        if (VideoManager.checkVideoType(VideoType.ZEGO.type)) {
            RouterServiceManager.zegoService?.addStreamPlayListener(this)
        }

        currentMode = -1

        svgaCallBack = object : BaseSVGACallback() {
            override fun onFinished() {
                findViewById<SVGAImageView>(R.id.svgaMic)?.setGoneWithTag()
            }
        }
    }

    /**
     * For example, laid out from left 0 to right 200, this calls updateHatSize(200) and stores
     * 200, so a later layout with the same right edge skips the resize.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if(lastRight!=right){
            updateHatSize(right - left)
         lastRight =   right
        }
    }

    /**
     * Only onStreamPull acts on stream events; this callback and the next four are empty.
     */
    override fun onStreamUpdated() {
    }

    override fun onLoginRoomStatus(success: Boolean) {
    }

    override fun onKickOut(reason: Int, roomID: String?) {
    }

    override fun onDisConnect(errorCode: Int, roomID: String?) {
    }

    override fun onFirstStreamArrive(streamID: String?, width: Int, height: Int) {

    }

    /**
     * Scales every element from the view width. For w = 200 the avatar is (0.54 * 200 * 1.31) =
     * 141 px square with radius 141, the mic wave is 200 * 0.65 * 1.2 = 156 px, the audio hat gets
     * 65 px and the video hat stays at 25dp.
     */
    private fun updateHatSize(w: Int) {
        var size = (0.54 * w * 1.31).toInt()

        findViewById<GuardImageHead>(R.id.imageViewAvatar).radius = size
        findViewById<GuardImageHead>(R.id.imageViewAvatar).apply {
            updateLayoutParams<FrameLayout.LayoutParams> {
                height = size
                width = size
            }
        }
        findViewById<SVGAImageView>(R.id.svgaMic).apply {
            updateLayoutParams<FrameLayout.LayoutParams> {
                height = (w * 0.65 * 1.2).toInt()
                // Inside updateLayoutParams, height is the value just assigned, which keeps the
                // wave square.
                width = height
            }
        }
        findViewById<HatView>(R.id.hatViewVideo).setHatSize(25.dp, null)
        // The audio hat is sized against the avatar view, which it receives as an argument.
        findViewById<HatView>(R.id.hatViewAudio).setHatSize((w * 0.65 / 2).toInt(), findViewById<GuardImageHead>(R.id.imageViewAvatar))
    }


    /**
     * 设置屏幕模式(有些条件间窗口大小会变化，需要彻底更新)
     */
    private fun setSurfaceSize(isBig: Boolean) {
        // isSizedChanged is raised on a real switch or a retry of this view's stream and is cleared after
        // the next replay.
        // This forces the stream to restart when a seat goes big or small.
        if (isBig != this.isBig) {
            this.isSizedChanged = true
        }
        this.isBig = isBig
    }

    /**
     * 设置帽子信息
     */
    private fun setHatInfo(info: SeatsResult) {
        // A seat counts as having a hat only when both level and type are non-zero, and the camera
        // counts as off for any video value other than 1.
        val hasHat = (info.hatLevel != 0 && info.hatType != 0)
        val isCameraOff = info.video != 1

        LogUtils.d(TAG, "setHatInfo user:${info.nickname}  hatLevel:${info.hatLevel} hatType:${info.hatType}")
        if (hasHat) {
            // At most one hat shows: the video hat while the camera is on, or the audio hat while
            // it is off. Without a hat, both are set to hidden.
            findViewById<HatView>(R.id.hatViewVideo).setHatData(!isCameraOff, info.hatType, info.hatLevel)
            findViewById<HatView>(R.id.hatViewAudio).setHatData(isCameraOff, info.hatType, info.hatLevel)
        } else {
            findViewById<HatView>(R.id.hatViewVideo).setHatData(false, info.hatType, info.hatLevel)
            findViewById<HatView>(R.id.hatViewAudio).setHatData(false, info.hatType, info.hatLevel)
        }
        // Catches width changes that did not move the right edge, so onLayout would not have
        // resized.
        if(lastWidth!=width){
            updateHatSize(width)
            lastWidth = width
        }

    }

    fun setPlayerInfo(info: SeatsResult?) {
        // A null seat changes nothing, neither UI nor playback.
        if (info == null) return

        // Only the two center layouts give a seat the big size. For example, position 0 in
        // EIGHT_CENTER turns big, and if it was small before, the stream restarts.
        when (RoomDataManager.currentRoom.roomInfo?.layoutType) {
            RoomActiveStatus.MULTI_ROOM_GUILD_NINE.code, RoomActiveStatus.MULTI_ROOM_GUILD_EIGHT.code -> {
                setSurfaceSize(false)
            }
            RoomActiveStatus.MULTI_ROOM_GUILD_EIGHT_CENTER.code, RoomActiveStatus.MULTI_ROOM_GUILD_FOUR_CENTER.code -> {
                //0号为大
                setSurfaceSize(info.position == 0)
            }
            else -> {
                setSurfaceSize(false)
            }
        }

        // Runs before seatInfo is assigned; it reads only the passed seat.
        setHatInfo(info)

        seatInfo = info
        seatInfo?.let { it ->
            findViewById<FrameLayout>(R.id.layAudio).setVisible((!it.isVideo()))

            findViewById<TextureView>(R.id.texture_view).setGone(it.isVideo())
            findViewById<TextView>(R.id.tvGiftNum).text = StringUtils.formatUnit(it.score.nonNull())
            setHatScore(it)

            // The host and bound artists see the seat's benefit, while everyone else sees its
            // score, which overwrites the text set above.
            if (RoomDataManager.identify == RoomGuildIdentity.HOST.identity || RoomDataManager.identify == RoomGuildIdentity.BIND_ARTIST.identity) {
                findViewById<TextView>(R.id.tvGiftNum).text = StringUtils.formatUnit(it.benefit.nonNull())
            } else {
                findViewById<TextView>(R.id.tvGiftNum).text = StringUtils.formatUnit(it.score.nonNull())
            }
            findViewById<TextView>(R.id.tvName).text = it.nickname.toString()
            // The name is drawn in the color_F9E558 color on the boss seat and in white elsewhere.
            findViewById<TextView>(R.id.tvName).setTextColor(context.getColorCompat(if (it.isBossSeat()) R.color.color_F9E558 else R.color.white))
            findViewById<ImageView>(R.id.imMute).setGone(it.voice == 0)
            LogUtils.i("SingleLiveView", "${width}, ${height}, ${measuredWidth}, ${measuredHeight}")


            // The backdrop shows only on a host seat when backdropType is 1. Position 0 uses
            // bigBackdrop and other positions use littleBackdrop.
            val isHost = it.identity != null && it.identity == RoomGuildIdentity.HOST.identity
            val picType = if (isHost) MultiRoomOperateManager.seatPicResult.backdropType else null
            if (picType != null && picType == 1) {
                findViewById<LinearLayout>(R.id.hostPicLayout).show()
                val picUrl = if (it.position == 0) MultiRoomOperateManager.seatPicResult.bigBackdrop else MultiRoomOperateManager.seatPicResult.littleBackdrop
                findViewById<ImageView>(R.id.imageViewHostPic).run {
                    // Once the view has been measured, non-gif images are loaded resized to the
                    // view's measured size. Before that they go through load with Color.WHITE.
                    // Gifs take loadGifImage in both cases.
                    if (this@SingleLiveView.measuredWidth != 0 && this@SingleLiveView.measuredHeight != 0) {
                        val errorIcon = R.drawable.default_cover_error_grey
                        if (picUrl?.endsWith(".gif").nonNull()) {
                            loadGifImage(picUrl.nonNull())
                        } else {
                            GlideImageLoader.loadResizeXYImage(this, picUrl.nonNull(), this@SingleLiveView.measuredWidth, this@SingleLiveView.measuredHeight, errorIcon, errorIcon,)
                        }
                    } else {
                        if (picUrl?.endsWith(".gif").nonNull()) {
                            this.loadGifImage(picUrl.nonNull())
                        } else {
                            this.load(picUrl, Color.WHITE)
                        }
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.hostPicLayout).gone()
            }

            // Playback restarts only when the mode, the uid or the size has changed. For example,
            // if the same uid switches from mode 0 to mode 1, clearLastState stops nothing (mode 0
            // is not stopped), and then the big stream is pulled.
            if (currentMode != it.currentFlowMode() || currentPlayId != it.uid.toInt() || isSizedChanged) {
                clearLastState()
                when (it.currentFlowMode()) {
                    0 -> {
                        //音频，头像框从缓存中获取
                        findViewById<ImageView>(R.id.imAudioBg).also { view ->
                            GlideImageLoader.loadBlurImage(view, it.avatar.nonNull(), 50, 0, 0)
                        }

                        // The ornament picture comes from the dress-up cache by id, with an empty
                        // string when the seat has no decorator or the cache has no entry.
                        findViewById<GuardImageHead>(R.id.imageViewAvatar).setGuardType(
                                0,
                                it.avatar,
                                CacheDataHelper.getDressUpById(it.decorator?.curr_ornaments ?: "")?.picture
                                        ?: "",
                                it.decorator?.ornaments_guard_first ?: false
                        )

                        // Audio playback here applies only to ZEGO. Another user's stream is
                        // pulled into the texture view.
                        if (VideoManager.checkVideoType(VideoType.ZEGO.type)) {

                            if (it.uid != UserUtils.userId) {
                                VideoManager.getInstance().playStream(StreamInfo(
                                        it.uid.nonNull().toString(),
                                        RoomDataManager.channel,
                                        findViewById<TextureView>(R.id.texture_view)))
                            } else {
                                val service = RouterServiceManager.zegoService
                                // Publishing starts only when the service exists and is not
                                // already publishing. The AUDIO config is passed voice == 0, a
                                // fresh TextureView on the current activity is published (this
                                // throws if there is no activity), and then the heartbeat starts.
                                if (service != null && !service.isPublish()) {
                                    VideoManager.getInstance().applyConfig(Config.AUDIO, it.voice == 0)
                                    VideoManager.getInstance().applyConfig(Config.PUBLISH_AUDIO, ZegoConfig(TextureView(ActivityManager.currentActivity!!), "${UserUtils.userId}"))
                                    service.startHeartbeat()
                                }
                            }
                        }
                    }
                    // Pulls the big stream of a remote camera and records its uid so it can be
                    // stopped later.
                    1 -> {
                        //视频
                        VideoManager.getInstance().playStream(StreamInfo(
                                it.uid.nonNull().toString(),
                                RoomDataManager.channel,
                                findViewById<TextureView>(R.id.texture_view)).apply {
                            streamType = StreamType.BIG
                        })
                        currentPlayId = it.uid.toInt()
                    }
                    // Previews the local camera in this seat, applies the AUDIO config with voice
                    // == 0 and records the uid.
                    2 -> {
                        //预览
                        VideoManager.getInstance().startPreView(findViewById(R.id.texture_view))
                        VideoManager.getInstance().applyConfig(Config.AUDIO, seatInfo?.voice == 0)
                        currentPlayId = it.uid.toInt()
                    }
                }
                // Recording the mode and clearing the flag only after the restart means unchanged
                // calls skip this block.
                currentMode = it.currentFlowMode()
                this.isSizedChanged = false
            }
        }
    }

    /**
     * Forgets the playback state without stopping anything, so the next setPlayerInfo restarts
     * playback.
     */
    fun clearStatus() {
        currentMode = -1
        currentPlayId = 0
        seatInfo = null
    }

    fun clear() {
        // Must run before clearStatus, because stopping needs the current mode and uid that
        // clearStatus resets.
        clearLastState()
        clearStatus()
        RouterServiceManager.zegoService?.removeStreamPlayListener(this)
    }

    /**
     * Stops the remote stream by uid in mode 1 or the preview in mode 2. Mode 0 and -1 stop
     * nothing.
     */
    private fun clearLastState() {
        when (currentMode) {
            1 -> {
                VideoManager.getInstance().stopStream("$currentPlayId")
            }
            2 -> {
                VideoManager.getInstance().stopPreView()
            }
        }
    }

    /**
     * With that one status code the view logs in again with currentPlayId and then replays. Other
     * failures replay at most MaxRetryCount (3) times. The counter is reset only by a successful
     * pull, and a null seatInfo makes the replay return at once. Every seat view hears every
     * stream's result, so only the view whose own stream failed forces its replay.
     */
    override fun onStreamPull(stream: String?, success: Boolean, statusCode: Int) {
        if (!success) {
            // On this status code the view replays with no limit and does not touch the retry
            // counter.
            if (statusCode == 10000105) {
                RouterServiceManager.zegoService?.login("$currentPlayId")
                // When the failed stream is not this seat's, the flag stays false and the replay
                // only redraws the UI without restarting.
                isSizedChanged = stream == seatInfo?.uid?.toString()
                setPlayerInfo(this.seatInfo)
            } else {
                if (currRetryCount < MaxRetryCount) {
                    isSizedChanged = stream == seatInfo?.uid?.toString()
                    setPlayerInfo(this.seatInfo)
                    // Counted after the replay, so with 3 as the cap, three failures trigger three
                    // replays and the fourth is ignored until a successful pull resets the count.
                    currRetryCount++
                }
            }
        } else {
            currRetryCount = 0
        }
    }

    private fun setHatScore(seatInfo: SeatsResult) {
        // The hat count shows only while the room-wide hat switch is open; otherwise the gift
        // count is shown alone.
        if (RoomDataManager.isHatSwitchOpen()) {
            findViewById<FrameLayout>(R.id.frameHatNum).setVisible()
            findViewById<TextView>(R.id.tvHatNum).text = StringUtils.formatUnit(seatInfo.hatScore.nonNull())

            val frameLp = findViewById<FrameLayout>(R.id.frameHatNum).layoutParams as FrameLayout.LayoutParams
            val linearLp = findViewById<LinearLayout>(R.id.layHatNum).layoutParams as FrameLayout.LayoutParams

            var frameGravity = Gravity.TOP
            var frameMargin = 0
            var linearGravity = Gravity.BOTTOM
            // For the host and bound artists the hat box sits at the bottom with a 20dp margin
            // above the gift count. For other viewers it moves to the top, and the gift count is
            // hidden.
            if (RoomDataManager.isHost() || RoomDataManager.isBindArtist()) {
                frameGravity = Gravity.BOTTOM
                frameMargin = 20.dp
                findViewById<LinearLayout>(R.id.layGiftNum).setVisible()
            } else {
                linearGravity = Gravity.TOP
                findViewById<LinearLayout>(R.id.layGiftNum).setGone()
            }

            // Layout params are reassigned only when the outer gravity actually changes, which
            // avoids relayout on every refresh; the inner gravity changes only along with it.
            if (frameLp.gravity != frameGravity) {
                frameLp.gravity = frameGravity
                frameLp.bottomMargin = frameMargin
                findViewById<FrameLayout>(R.id.frameHatNum).layoutParams = frameLp
                linearLp.gravity = linearGravity
                findViewById<LinearLayout>(R.id.layHatNum).layoutParams = linearLp
            }

            // The listener is replaced on every call and opens the hat ranking for the uid of the
            // seat passed in.
            findViewById<FrameLayout>(R.id.frameHatNum).setOnClickListener {
                HatRankDialog(context).apply {
                    this.bottomStarId = seatInfo.uid
                    this.show()
                }
            }

        } else {
            findViewById<FrameLayout>(R.id.frameHatNum).setGone()
            findViewById<LinearLayout>(R.id.layGiftNum).setVisible()
        }
    }

    fun startAudioWave(volume: Int) {
        // No new wave starts while one is playing or while the seat's voice is 0.
        if (findViewById<SVGAImageView>(R.id.svgaMic)?.isAnimating == true || seatInfo?.voice == 0) return

        if (findViewById<SVGAImageView>(R.id.svgaMic)?.isAnimating == true) return

        // For example, a volume of 9 does nothing, while 10 shows the view and plays the wave
        // asset with svgaCallBack, which hides it again on finish.
        if (volume >= 10) {
            findViewById<SVGAImageView>(R.id.svgaMic)?.setVisibleWithTag()
            findViewById<SVGAImageView>(R.id.svgaMic)?.let {
                with(SvgaManager) { it.playAssets("svga/star_audio_wave.svga", 1, svgaCallBack) }
            }
        }
    }
}
