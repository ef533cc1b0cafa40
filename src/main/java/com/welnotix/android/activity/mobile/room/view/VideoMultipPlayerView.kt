/*
 * Shows a stage room of up to ten seats, with seat 0 drawn by this view, seat 1 by the center view
 * and seats 2–9 by eight small star views. initData sorts the room's members by seat, hands each
 * member to its seat's VideoControl and resets every unclaimed seat, then resizes the panels for
 * the room's layout style. Each seat starts or stops pulling its member's stream into its own
 * TextureView, and indexChange swaps those textures between two seats. roomStartLoad and
 * roomStopLoad register and remove the notification observers and the Zego sound-level callback.
 * That callback forwards levels to each occupied seat so its mic wave can react.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.FavCallBack
import com.welnotix.android.cloudapi.data.RankChangeData
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.MicWaveHelper
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.ROOMTAG
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.FlowLayout
import com.welnotix.android.widget.TextureVideoViewOutlineProvider
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.sensetime.utils.DensityUtil
import com.wang.avi.AVLoadingIndicatorView
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor

/**
 * Host view that also acts as seat 0. It implements VideoControl so initData, checkStream and the
 * sound callbacks can treat it the same way as the other seats.
 */
@NBSInstrumented
class VideoMultipPlayerView : LinearLayout, VideoControl, View.OnClickListener, OnDataChangeObserver,
    ControllerProxy {
    /**
     * Last layout style applied by showStageStyle. It starts at -1 so that the first style
     * received always differs and is applied.
     */
    private var currentLayStyle: Int = 0
    private var LAYOUT_VERTICAL = 0
    private var LAYOUT_NINE = 0
    private var LAYOUT_HORIZONTAL = 0
    /**
     * Filled in the constructor with starPlay1..starPlay8, so array slot k serves seat k+2.
     */
    private var smallPlayers: Array<MultipStarVideoView> = arrayOf()
    /**
     * Uid of the member whose stream is playing in this seat, or 0 when none is. getStageStramId
     * converts it to the stream id, and onData compares it with a member uid to avoid pulling the
     * same stream twice.
     */
    var currStreamId: Long = 0
    lateinit var micWaveHelper: MicWaveHelper

    companion object {
        /**
         * Value of posStatus that means the seat's mic is open. It is a mutable var, so isMcOpen
         * checks against whatever it currently holds.
         */
        var MC_OPEN = 0

        @JvmStatic
        fun isMcOpen(type: Int): Boolean {
            return type == MC_OPEN
        }

        // 嘉宾类型音频
        var VOICE = "voice"

        // 嘉宾类型视频
        var VIDEO = "video"

        /**
         * Compares with the current VIDEO value ("video"); any other type, including VOICE, counts
         * as not video.
         */
        fun isMcVideo(type: String): Boolean {
            return type == VIDEO
        }

        /**
         * Decodes the SVGA asset asynchronously. The view is made visible and animated only once
         * decoding finishes, so it stays as it was until then.
         */
        fun startSvga(
            svag: SVGAImageView,
            path: String = "svga/audio_ripple.svga"
        ) {
            var parser = SVGAParser.shareParser()
            parser.decodeFromAssets(path, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    svag.setVisibleWithTag()
                    var drawable = SVGADrawable(videoItem)
                    svag.setImageDrawable(drawable)
                    svag.startAnimation()
                }

                // A decode failure is ignored, which leaves the SVGA view hidden or showing its
                // previous state.
                override fun onError() {
                }

            })
        }

    }

    /**
     * The layout must be inflated before addOnClickListener, setRound, the mic wave and
     * smallPlayers run, because all of them look up child views by id.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Registers this view under the current extension type before anything else in the
        // constructor.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context)
            .inflate(R.layout.layout_video_multip_player, this, true)
        addOnClickListener()
        setRound()
        micWaveHelper = MicWaveHelper(context)
        micWaveHelper.createMicWave(findViewById(R.id.imgRoomMicWave))

        smallPlayers = arrayOf(
            findViewById(R.id.starPlay1),
            findViewById(R.id.starPlay2),
            findViewById(R.id.starPlay3),
            findViewById(R.id.starPlay4),
            findViewById(R.id.starPlay5),
            findViewById(R.id.starPlay6),
            findViewById(R.id.starPlay7),
            findViewById(R.id.starPlay8)
        )
        LAYOUT_HORIZONTAL = 0 //横屏
        LAYOUT_VERTICAL = 1 //竖屏
        LAYOUT_NINE = 2 //1+9模式
        // Setting -1 here means the first showStageStyle call always passes its same-style check.
        currentLayStyle = -1
    }

    override fun roomStop() {
        super<ControllerProxy>.roomStop()
    }


    /**
     * Clicking the seat-0 panel opens the gift dialog for the seat's member, using the gift user
     * fields rather than uid. The tracking event fires after any successful login check, even when
     * the seat is empty and no dialog is requested.
     */
    private fun addOnClickListener() {
        findViewById<RoundRelativeLayout>(R.id.rlPreside).setOnClickListener {
            if (UserUtils.checkLogin()) {
                mData?.let {
                    var to = To()
                    to.id = it.giftUserId
                    to.nickName = it.giftUserNickName
                    to.pic = it.giftUserPicUrl
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG, to)
                }
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b062")

            }
        }
    }

    /**
     * Member currently shown in seat 0; null while the seat is empty. showAdd clears it.
     */
    var mData: StageRoomInfoResult.MembersBean? = null
    /**
     * Last room info passed to initData. checkStream, stopPlayer, the follow handler and the sound
     * callbacks all iterate its members.
     */
    var mStageRoomInfoResult: StageRoomInfoResult? = null

    /**
     * Member seat indices must lie in 0..9, since each one indexes currIndex and picks a seat
     * view. Every seat not claimed by a member is reset through onData(null), which shows the add
     * placeholder.
     */
    fun initData(result: StageRoomInfoResult) {
        mStageRoomInfoResult = result
        val members = result.members
        members?.let {
            // Sorting by index means the members are handed out in seat order.
            if (it.size > 1) {
                it.sortBy { it.index }
            }
        }
        //一次有10个位置，0号位表示队长，其他9个为队员
        var currIndex = arrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)
        members?.let {
            for (bean in it) {
                // When the host sits in some seat other than 0, seat 0 still shows the host's
                // picture through showAdd and is marked as used. For example, a host at index 4
                // fills seat 4 with onData and seat 0 with the picture.
                if (bean.uid == LiveCommonData.getHostId() && bean.index != 0) {
                    getAssignVideoView(0).showAdd(bean.picUrl)
                    currIndex[0] = -1
                }
                getAssignVideoView(bean.index).onData(bean)
                currIndex[bean.index] = -1
            }
        }

        for (index in 0 until currIndex.size) {
            if (currIndex[index] != -1) {
                getAssignVideoView(index).onData(null)
            }
        }
        // The layout is updated after the seats are filled. It changes only panel sizes, not which
        // member sits where.
        changeLayout()
    }

    private fun changeLayout() {
        mStageRoomInfoResult?.let {
            if (it.layout == LAYOUT_HORIZONTAL) {
                LogUtils.i("stageRoom", "current 横屏" + ", last " + currentLayStyle)
            } else if (it.layout == LAYOUT_VERTICAL) {
                LogUtils.i("stageRoom", "current 竖屏" + ", last " + currentLayStyle)
            } else if (it.layout == LAYOUT_NINE) {
                LogUtils.i("stageRoom", "current 1+9 " + ", last " + currentLayStyle)
            }
            showStageStyle(it.layout)
        }
    }

    /**
     * Resets and reloads only the seat whose member's stage stream id equals stramId. showAdd
     * stops the old stream and zeroes currStreamId, so the following onData pulls the stream
     * again.
     */
    fun checkStream(stramId: String) {
        mStageRoomInfoResult?.let {
            it.members?.let {
                for (bean in it) {
                    if (LiveCommonData.getStageStramId(bean.uid) == stramId) {
                        var assignVideoView = getAssignVideoView(bean.index)
                        assignVideoView.showAdd("")
                        assignVideoView.onData(bean)
                    }
                }
            }

        }
    }

    /**
     * Maps a seat index to its view: 0 to this view, 1 to vcCenter, and 2..9 to
     * smallPlayers[index-2]. For example, index 5 gives smallPlayers[3], which is starPlay4.
     */
    fun getAssignVideoView(index: Int): VideoControl {
        return when (index) {
            0 -> {
                this
            }
            1 -> {
                findViewById<View>(R.id.vcCenter) as VideoMultipPlayerCenterView
            }
            else -> {
                getOhterVideo(index)
            }
        }
    }

    /**
     * A negative index falls back to this view; index 10 or above exceeds the eight-entry
     * smallPlayers array.
     */
    private fun getOhterVideo(index: Int): VideoControl {
        if (index < 0) {
            return this
        }
        return when (index) {
            0 -> this
            1 -> {
                findViewById(R.id.vcCenter) as VideoMultipPlayerCenterView
            }
            else -> {
                smallPlayers[index - 2]
            }
        }
    }

    /**
     * getOhterVideo(1) resolves to the same vcCenter view as the line above. Seat 0's own lockStar
     * has an empty body.
     */
    fun unlockAll() {
        findViewById<VideoMultipPlayerCenterView>(R.id.vcCenter).lockStar(false)
        getOhterVideo(1).lockStar(false)
        for (view in smallPlayers) {
            view.lockStar(false)
        }
    }

    //region show
    override fun showVideo() {
        findViewById<RoundImageView>(R.id.imgPresideAvatar).visibility = View.GONE
        findViewById<FrameLayout>(R.id.flPreside).visibility = View.VISIBLE
        findViewById<RoundImageView>(R.id.imgPresideAvatar).setImageResource(0)
        findViewById<RoundImageView>(R.id.imgToplBg).visibility = View.GONE
        findViewById<RoundImageView>(R.id.imgToplBg).setImageResource(0)
        findViewById<TextView>(R.id.tvPresideName).text = mData?.nick_name
        stopSvage()
    }

    /**
     * The SVGA ripple is stopped and hidden only while it is animating. The loading indicator is
     * hidden every time.
     */
    private fun stopSvage() {
        if (findViewById<SVGAImageView>(R.id.svgaPresideAvatar).isAnimating) {
            findViewById<SVGAImageView>(R.id.svgaPresideAvatar).stopAnimation()
            findViewById<SVGAImageView>(R.id.svgaPresideAvatar).visibility = View.GONE

        }
        findViewById<AVLoadingIndicatorView>(R.id.aviPreside).hide()
        findViewById<AVLoadingIndicatorView>(R.id.aviPreside).visibility = View.GONE
    }

    /**
     * Audio mode shows the member's avatar with the ripple animation instead of the video frame.
     */
    override fun showAudio() {
        showAudioView()
        ImageUtils.requestImage(
            findViewById(R.id.imgPresideAvatar),
            mData?.picUrl,
            R.drawable.default_room_user
        )
        findViewById<AVLoadingIndicatorView>(R.id.aviPreside).hide()
        findViewById<AVLoadingIndicatorView>(R.id.aviPreside).visibility = View.GONE
        startSvga(findViewById(R.id.svgaPresideAvatar))

    }

    /**
     * Hides the video frame and shows the avatar over a blurred copy of the member's picture. It
     * is shared by audio mode and the waiting state in onData.
     */
    private fun showAudioView() {
        findViewById<RoundImageView>(R.id.imgPresideAvatar).setVisibleWithTag()
        findViewById<FrameLayout>(R.id.flPreside).visibility = View.GONE
        findViewById<RoundImageView>(R.id.imgToplBg).setVisibleWithTag()
        ImageUtils.imageUrlBlur(
            findViewById(R.id.imgToplBg),
            mData?.picUrl,
            20,
            R.drawable.bg_room,
            100,
            200
        )
        findViewById<TextView>(R.id.tvPresideName).text = mData?.nick_name
    }

    /**
     * Returns seat 0 to its empty state: it stops any stream playing here, blurs the room host's
     * picture into the background and clears mData and currStreamId.
     */
    override fun showAdd(url: String) {
        stopSvage()
        findViewById<FrameLayout>(R.id.flPreside).visibility = View.GONE
        findViewById<RoundImageView>(R.id.imgToplBg).setVisibleWithTag()
        findViewById<TextView>(R.id.tvPresideName).setVisibleWithTag()
        findViewById<RoundImageView>(R.id.imgPresideAvatar).setVisibleWithTag()
        // Only a url longer than four characters is loaded as an image. An empty string, as passed
        // by onData(null), checkStream and stopPlayer, shows the add icon.
        if (url.length > 4) {
            findViewById<TextView>(R.id.tvPresideName).text = mData?.nick_name
            ImageUtils.requestImage(
                findViewById(R.id.imgPresideAvatar),
                url,
                R.drawable.icon_star_add_top
            )
        } else {
            ImageUtils.loadImageResource(
                findViewById(R.id.imgPresideAvatar),
                R.drawable.icon_star_add_top
            )
        }
        // currStreamId holds a uid, so it is converted to the stage stream id before the stream is
        // stopped.
        if (currStreamId != 0L) {
            val stageStramId = LiveCommonData.getStageStramId(currStreamId)
            StreamPlayerManager.stopStream(stageStramId)
        }

        mStageRoomInfoResult?.host?.picUrl?.let {
            ImageUtils.imageUrlBlur(findViewById(R.id.imgToplBg), it, 10, 0, 100, 200)
        }

        mData = null
        currStreamId = 0
    }

    /**
     * The texture must have no parent, since Android's addView rejects a child that already has
     * one. indexChange therefore detaches both textures through findVideoViewByDel first.
     */
    override fun changeVideoView(taget: TextureView, stramId: Long) {
        findViewById<FrameLayout>(R.id.flPreside).addView(taget)
        currStreamId = stramId
    }

    /**
     * open = true hides the mic icon, and false shows it.
     */
    override fun controlMic(open: Boolean) {
        if (open) {
            findViewById<ImageView>(R.id.imgRoomMic).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.imgRoomMic).setVisibleWithTag()
        }
    }

    /**
     * Chooses the seat's state. With an open mic it shows video or audio and pulls a remote
     * stream. The local user gets the same display but no pull, and anyone else gets the waiting
     * icon with a spinner. A null member resets the seat through showAdd("").
     */
    override fun onData(data: StageRoomInfoResult.MembersBean?) {
        mData = data
        data?.let {
            if (isMcOpen(it.posStatus)) {
                showState(it)
                // Skips the pull when this uid's stream is already playing here or when the member
                // is the local user. For example, with currStreamId = 42 and uid 42 nothing
                // restarts.
                if (currStreamId != it.uid && it.uid != UserUtils.userId) {
                    LogUtils.d(
                        ROOMTAG,
                        "开始拉流 = " + LiveCommonData.getStageStramId(it.uid) + "  index = " + mData!!.index
                    )
                    StreamPlayerManager.startStream(LiveCommonData.getStageStramId(it.uid), findVideoView())
                    currStreamId = it.uid
                }
            } else if (it.uid == UserUtils.userId) {
                showState(it)
            } else {
                // Mic not open and not the local user: the seat shows the waiting icon and
                // spinner.
                showAudioView()
                findViewById<RoundImageView>(R.id.imgPresideAvatar).setImageResource(R.drawable.icon_mc_waiting)
                findViewById<AVLoadingIndicatorView>(R.id.aviPreside).setVisibleWithTag()
                findViewById<AVLoadingIndicatorView>(R.id.aviPreside).show()
            }
        } ?: let {
            showAdd("")
        }
    }

    /**
     * Without a member, uid 0 is used to build the stream id, and the helper matches the incoming
     * levels against that id.
     */
    override fun showSoundLevel(infos: Array<out ZegoSoundLevelInfo?>?) {
        val stageStramId = LiveCommonData.getStageStramId(mData?.uid ?: 0)
        micWaveHelper.findStreamSoundToPlay(infos, stageStramId)
    }

    /**
     * Video is shown only when type is "video" and the video flag is set; any other combination
     * shows audio.
     */
    private fun showState(it: StageRoomInfoResult.MembersBean) {
        controlMic(it.voice)
        if (isMcVideo(it.type) && it.video) {
            showVideo()
        } else {
            showAudio()
        }
    }

    override fun findVideoView(): TextureView {
        return findViewById<TextureView>(R.id.texturePreside)
    }

    /**
     * Detaches and returns this seat's texture so another seat can adopt it.
     */
    override fun findVideoViewByDel(): TextureView {
        val render = findVideoView()
        findViewById<FrameLayout>(R.id.flPreside).removeView(render)
        return render
    }

    override fun onClick(p0: View?) {
        if (UserUtils.isAlreadyLogin) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_PREVIEW)
        } else {
            UserUtils.checkLogin()
        }
    }

    /**
     * Rounds seat 0's own texture with an 8dp outline. getAssignVideoView(0) is this view, and
     * clipToOutline needs API 21 or higher.
     */
    private fun setRound() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val textureView = getAssignVideoView(0).findVideoView() ?: return
            //使控件圆角
            textureView.outlineProvider = TextureVideoViewOutlineProvider(
                DensityUtil.dp2px(
                    8F,
                    textureView.context
                )
            )
            textureView.clipToOutline = true
        }
    }
    /**
     * Must be paired with roomStopLoad, which removes the observers and the callback registered
     * here.
     */
    override fun roomStartLoad() {
        micWaveHelper.start()
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_FAIL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
        // Sets the monitor cycle to 1000 before starting it and before installing the callback.
        ZegoSoundLevelMonitor.getInstance().setCycle(1000)
        ZegoSoundLevelMonitor.getInstance().start()
        ZegoSoundLevelMonitor.getInstance()
            .setCallback(object : IZegoSoundLevelCallback {
                override fun onCaptureSoundLevelUpdate(info: ZegoSoundLevelInfo?) {
                    // A local capture level of 0 or below is dropped.
                    if ((info?.soundLevel ?: 0F) <= 0) {
                        return
                    }
                    mStageRoomInfoResult?.members?.let {
                        for (bean in it) {
                            info?.let {
                                // The capture info is stamped with the local user's stage stream
                                // id and offered to every seat. Only the seat whose member is the
                                // local user matches that id.
                                it.streamID = LiveCommonData.getStageStramId(UserUtils.userId)
                                var arrayOf = arrayOf(it)
                                getAssignVideoView(bean.index).showSoundLevel(arrayOf)
                            }
                        }
                    }

                }

                // The full remote list is passed to each occupied seat, and each seat's helper
                // picks out its own stream.
                override fun onSoundLevelUpdate(list: Array<out ZegoSoundLevelInfo>?) {
                    mStageRoomInfoResult?.members?.let {
                        for (bean in it) {
                            getAssignVideoView(bean.index).showSoundLevel(list)
                        }
                    }
                }
            })

    }

    /**
     * Undoes roomStartLoad: the wave helper stops, and the monitor is stopped and loses its
     * callback. This view is removed as an observer.
     */
    override fun roomStopLoad() {
        micWaveHelper.stop()
        ZegoSoundLevelMonitor.getInstance().stop()
        ZegoSoundLevelMonitor.getInstance().setCallback(null)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Releases the wave helper. It is called after roomStopLoad, which only stops it.
     */
    override fun roomDestoryLoad() {
        micWaveHelper.release()
    }

    /**
     * Only ADD_FOLLOWING_SUCCESS is acted on; the other registered keys fall into the empty else
     * branch.
     */
    override fun onDataChanged(key: IssueKey, `object`: Any?) {
        when (key) {
            IssueKey.ADD_FOLLOWING_SUCCESS -> {
                PromptUtils.dismissProgressDialog()
                // The seat whose member uid equals starId refreshes its follow state.
                if (`object` is FavCallBack) {
                    (`object` as? FavCallBack)?.let { fava ->
                        mStageRoomInfoResult?.let {
                            it.members?.let {
                                for (bean in it) {
                                    if (bean.uid == fava.starId){
                                        getAssignVideoView(bean.index).checkFollow()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> {}
        }
    }

    override fun checkFollow() {
    }

    override fun lockStar(lock: Boolean) {
    }

    override fun showRankData(data: RankChangeData) {
    }

    /**
     * Swaps the textures of two seats. For from=0 and to=3, this view's texture moves into
     * smallPlayers[1] with fromId, and that seat's texture comes here with toId.
     */
    fun indexChange(from: Int, to: Int, fromId: Long, toId: Long) {
        val fromVideoView = getAssignVideoView(from)
        val render = fromVideoView.findVideoViewByDel()
        val toVideoView = getAssignVideoView(to)
        val toRender = toVideoView.findVideoViewByDel()
        // Both textures are detached before this check, so each one has no parent when
        // changeVideoView adds it.
        if (render == null || toRender == null) return
        toVideoView.changeVideoView(render, fromId)
        fromVideoView.changeVideoView(toRender, toId)
    }

    /**
     * Resets every seat held by a remote member, while the local user's seat keeps its state.
     */
    fun stopPlayer() {
        mStageRoomInfoResult?.let {
            it.members?.let {
                for (bean in it) {
                    if (bean.uid != UserUtils.userId) {
                        getAssignVideoView(bean.index).showAdd("")

                        // The member's stream is stopped by id as well as by the seat's own
                        // currStreamId inside showAdd.
                        val stageStramId = LiveCommonData.getStageStramId(bean.uid)
                        StreamPlayerManager.stopStream(stageStramId)
                    }
                }
            }

        }
    }

    override fun roomDataLoad(async: Boolean) {
    }

    /**
     * Resizes the panels only when the style changes, then records the style.
     */
    private fun showStageStyle(style: Int) {
        if (style == currentLayStyle) {
            //同一种模式，不需要调整
            return
        }
        setVcCenterLp(style)
        setLayFlowLp(style)
        setLayFlowRightLp(style)
        currentLayStyle = style
    }

    /**
     * Sets the center panel size: 360x280dp for horizontal, 270x360dp for vertical and 180x360dp
     * for nine. Any other style keeps the 360x280dp default.
     */
    private fun setVcCenterLp(style: Int) {
        var w = 360.dp
        var h = 280.dp
        if (style == LAYOUT_HORIZONTAL) {
            w = 360.dp
            h = 280.dp
        } else if (style == LAYOUT_VERTICAL) {
            w = 270.dp
            h = 360.dp
        } else if (style == LAYOUT_NINE) {
            w = 180.dp
            h = 360.dp
        }
        findViewById<VideoMultipPlayerCenterView>(R.id.vcCenter).layoutParams.let {
            it.width = w
            it.height = h
            // Reassigning layoutParams, rather than only changing its fields, makes the view
            // request a new layout.
            findViewById<VideoMultipPlayerCenterView>(R.id.vcCenter).layoutParams = it
        }
    }

    /**
     * Sets the flow width: 360dp for horizontal or any unknown style, and 90dp for vertical and
     * nine.
     */
    private fun setLayFlowLp(style: Int) {
        var w = 360.dp
        if (style == LAYOUT_HORIZONTAL) {
            w = 360.dp
        } else if (style == LAYOUT_VERTICAL) {
            w = 90.dp
        } else if (style == LAYOUT_NINE) {
            w = 90.dp
        }
        findViewById<FlowLayout>(R.id.layFlow).layoutParams.let {
            it.width = w
            findViewById<FlowLayout>(R.id.layFlow).layoutParams = it
        }
    }

    /**
     * Only LAYOUT_NINE passes true to setGone; every other style passes false.
     */
    private fun setLayFlowRightLp(style: Int) {
        var visible = style == LAYOUT_NINE
        findViewById<FlowLayout>(R.id.layFlowRight).setGone(visible)

    }


}
