/*
 * Drives a five-seat multi-host PK stage: seat 0 is this view's own host area and seats 1–4 are
 * pkView1–pkView4, all reached through getAssignVideoView. initData sorts the members by index and
 * hands each one to its seat with onData, then sends null to every seat left unfilled so it shows
 * as empty. For each member, onData chooses between live video (starting a stream with
 * StreamPlayerManager), an audio avatar with a ripple, or a waiting placeholder, and uses
 * currStreamId so the same stream is not started twice. The view registers with RoomRouter when
 * built, adds its DataChangeNotification observers in roomStartLoad and removes them in
 * roomStopLoad or roomDestoryLoad. One shared Handler runs the delayed undimming that
 * setPlayerDark posts; resetStatue and roomDestoryLoad cancel it.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Audience
import com.welnotix.android.cloudapi.data.FavCallBack
import com.welnotix.android.cloudapi.data.StarPKRankWarp
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.removeVisibleWithTag
import com.welnotix.android.utils.setGoneWithTag
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.TextureVideoViewOutlineProvider
import com.welnotix.android.widget.dialog.LiveUserInfoDialogFragment
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.sensetime.utils.DensityUtil
import kotlinx.android.synthetic.main.layout_video_multip_pk_players.view.*

class VideoMultiPkPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), VideoControlPk, OnDataChangeObserver,
    ControllerProxy {

    // Uid of the member whose stream this seat is playing, with 0 meaning none; onData starts a
    // stream only when the incoming uid differs from it.
    var currStreamId = 0L
    // Last member given to onData for seat 0; showAudio, showAudioView and resetStatue read its
    // picture URL and voice flag from here.
    var mData: StageRoomInfoResult.MembersBean? = null
    // Room info from initData; its members list is how the uid-to-seat lookups in this class find
    // a seat index.
    var mStageRoomInfoResult: StageRoomInfoResult? = null

    // Created on first use in setPlayerDark and shared by all dimming timers so they can be
    // cancelled together.
    var mhandler: Handler? = null

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        // Inflated with attachToRoot true before anything else, because setRound and the click
        // listener use views from this layout.
        LayoutInflater.from(context)
            .inflate(R.layout.layout_video_multip_pk_players, this, true)
        setRound()
        // The host area opens the host's user page, but only for a logged-in user; the tracking
        // event still fires when room info is null.
        rlPreside.setOnClickListener {
            if (!UserUtils.checkLogin()) {
                return@setOnClickListener
            }

            mStageRoomInfoResult?.let {
                val user = Audience.User()
                user.id = it.host.uid
                user.nickName = it.host.nickName
                LiveUserInfoDialogFragment().jumpToLiveUserPage(context, user.id)
            }
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b071")
        }
    }

    // Gives seat 0's TextureView an 8dp rounded outline and clips to it; outline clipping needs
    // API 21, so older devices keep square corners.
    private fun setRound() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val videoView = getAssignVideoView(0).findVideoView()
            videoView?.let {
                // 将该View的边沿定义成一个圆角矩形
                it.outlineProvider = TextureVideoViewOutlineProvider(
                    DensityUtil.dp2px(8f, it.context)
                )
                // 将该View裁剪成圆角矩形
                it.clipToOutline = true
            }
        }

    }

    // Switches seat 0 to video: the video frame is shown, the avatar and blurred backgrounds are
    // hidden and their images cleared, and the ripple is stopped.
    override fun showVideo() {
        imgPresideAvatar.setGoneWithTag()
        flPreside.setVisibleWithTag()
        bgPresideAvatar.setGoneWithTag()
        imgPresideAvatar.setImageResource(0)
        imgToplBg.setGoneWithTag()
        imgToplBg.setImageResource(0)
        tvPresideName.text = mStageRoomInfoResult?.host?.nickName
        stopSvag()
    }

    fun initData(result: StageRoomInfoResult) {
        mStageRoomInfoResult = result
        //给members根据index排序
        if ((result.members?.size ?: 0) > 1) {
            // Sorting puts seat 0 first, so its onData, which may call resetStatue and reset
            // pkView1–4, runs before the other seats get their data.
            result.members?.sortBy {
                it.index
            }
        }
        // Each entry stands for a seat; a member overwrites its own entry with -1, and any seat
        // still not -1 is sent null afterwards. Example: members at indices 0 and 2 leave seats 1,
        // 3 and 4 to be emptied.
        var indexs = arrayOf(0, 1, 2, 3, 4)
        result.members?.forEach {
            // When the room host sits at a seat other than 0, seat 0 is still counted as filled so
            // it is not blanked.
            if (it.uid == LiveCommonData.getHostId() && it.index != 0) {
                indexs[0] = -1
            }
            getAssignVideoView(it.index).onData(it, mStageRoomInfoResult?.progress ?: 0)
            indexs[it.index] = -1
            // Progress 3 or 4 shows rank and score, and progress 2 shows score and the top result.
            // Seat 0's own PK methods are empty, so these calls only show on seats 1–4.
            if (mStageRoomInfoResult!!.progress == 3 || mStageRoomInfoResult!!.progress == 4) {
                getAssignVideoView(it.index).showPkState(it.rank, it.score)
                getAssignVideoView(it.index).showPkNum(it.score, false)
            } else if (mStageRoomInfoResult!!.progress == 2) {
                getAssignVideoView(it.index).showPkNum(it.score, false)
                getAssignVideoView(it.index).showPkTop(it.result)
                (getAssignVideoView(it.index) as? MultipStarPkPlayerView)?.getMvpAndUsers()
            }
        }
        // Seat counter that runs alongside the forEach, because the loop gives only the value and
        // not the position.
        var i = 0
        indexs.forEach {
            if (it != -1) {
                getAssignVideoView(i).onData(null, mStageRoomInfoResult?.progress ?: 0)
            }
            i++
        }

    }

    // Refreshes only the seat whose stage stream id matches, leaving the other seats as they are.
    fun checkStream(stramId: String) {
        mStageRoomInfoResult?.members?.forEach {
            if (LiveCommonData.getStageStramId(it.uid) == stramId) {
                getAssignVideoView(it.index)?.onData(it, mStageRoomInfoResult?.progress ?: 0)
            }
        }
    }

    fun setPkValue(mStarPKRank: StarPKRankWarp, showPkValueAnim: Boolean) {
        // Each score goes to the seat named by starPKRank.index, not by its position in items; the
        // logged index is the list position.
        mStarPKRank.items.forEachIndexed { index, starPKRank ->
            getAssignVideoView(starPKRank.index)?.showPkNum(
                starPKRank.score, showPkValueAnim
            )
            getAssignVideoView(starPKRank.index)?.showPkTop(
                starPKRank.result
            )
            LogUtils.i("setPkValue", "add score index:$index score ${starPKRank.score}")
        }
    }

    //根据主播位置返回视图View
    fun getAssignVideoView(index: Int): VideoControlPk = when (index) {
        // Seat 0 and any index outside 1–4, including the -1 from a failed uid lookup, resolve to
        // this view.
        0 -> this
        1 -> pkView1
        2 -> pkView2
        3 -> pkView3
        4 -> pkView4
        else -> this
    }

    // If several members match, the last one wins; if none match, index stays -1 and the result is
    // this view.
    fun getAssignVideoViewById(id: String): VideoControlPk {
        var index = -1
        mStageRoomInfoResult?.members?.forEach {
            if (it.uid.toString() == id) {
                index = it.index
            }
        }
        return getAssignVideoView(index)
    }

    fun showStarHintAnim(id: String) {
        mStageRoomInfoResult?.members?.forEach {
            // The member's uid is trimmed before the compare but id is not, so an id with spaces
            // around it dims every seat.
            if (it.uid.toString().trim() != id) {//暗化其他房间
                setPlayerDark(getAssignVideoView(it.index))
            } else {
                (getAssignVideoView(it.index) as? ViewGroup)?.getChildAt(0)
                    ?.findViewById<ImageView>(R.id.picDark)?.let {
                        it.visibility = View.GONE
                    }
                LogUtils.d("pkjump", "高亮主播 ${it.uid}")
            }
        }
    }

    // Shows the seat's dark overlay and posts its removal 2000 ms later on the shared handler.
    fun setPlayerDark(player: VideoControlPk) {
        (player as? View)?.let {
            it.findViewById<View>(R.id.picDark).setVisibleWithTag()

            (if (mhandler == null) Handler().apply { mhandler = this } else mhandler)?.run {
                postDelayed({
                    //取消暗化
                    it.findViewById<ImageView>(R.id.picDark)?.let {
                        // The tagged visibility is cleared first, and then GONE is set directly.
                        it.removeVisibleWithTag()
                    }
                    it.findViewById<ImageView>(R.id.picDark)?.let {
                        it.visibility = View.GONE
                    }
                }, 2000)

            }
        }

    }

    // The ripple is stopped only while it is animating, but aviStar and the background avatar are
    // hidden on every call.
    private fun stopSvag() {
        if (svgaPresideAvatar.isAnimating) {
            svgaPresideAvatar.stopAnimation()
            svgaPresideAvatar.setGoneWithTag()
        }
        aviStar?.hide()
        bgPresideAvatar.setGoneWithTag()
        aviStar?.let {
            it.setGoneWithTag()
        }
    }

    // With mData null, the avatar falls back to the default image and the ripple is left in
    // whatever state it was in.
    override fun showAudio() {
        showAudioView()
        ImageUtils.requestImage(
            imgPresideAvatar,
            mData?.picUrl,
            R.drawable.default_room_user
        )
        mData?.let {
            if (it.voice) {
                startSvga(svgaPresideAvatar)
            } else {
                stopSvag()
            }
        }
    }

    private fun showAudioView() {
        imgPresideAvatar.setVisibleWithTag()
        bgPresideAvatar.setGoneWithTag()
        flPreside.setGoneWithTag()
        imgToplBg.setVisibleWithTag()
        // The member's picture, blurred, becomes the top background, with bg_room as the fallback.
        ImageUtils.imageUrlBlur(
            imgToplBg,
            mData?.picUrl,
            25,
            R.drawable.bg_room,
            100,
            200
        )
        tvPresideName.text = mStageRoomInfoResult?.host?.nickName
    }

    override fun findVideoView(): TextureView {
        return texturePreside
    }

    override fun onData(data: StageRoomInfoResult.MembersBean?, progress: Int) {
        mData = data
        data?.let {
            // Progress 0 means a reset; for seat 0 this also resets the four child seats and
            // clears every dark overlay.
            if (progress == 0) {//重置状态
                resetStatue()
            }

            val mcOpen = isMcOpen(it.status)
            // When the member is off mic, the "off duty" layout is shown with their nickname, and
            // the child seats and the outer timer are hidden.
            setResetViewGone(!mcOpen, it.nickName)



            if (mcOpen) {
                showState(it, progress)
                // The user's own seat never plays their stream. Repeated onData for uid 42 starts
                // the stream once, because currStreamId is then 42.
                if (currStreamId != it.uid && it.uid != UserUtils.userId) {
                    val multiPkStramId = LiveCommonData.getMultiPkStramId(it.uid)
                    StreamPlayerManager.startStream(
                        multiPkStramId,
                        findVideoView()
                    )
                    currStreamId = it.uid
                }
            } else {
                // Clearing the id means the stream starts again when the member comes back on mic.
                currStreamId = 0L
                if (UserUtils.userId == mData!!.uid) {
                    showState(it, progress)
                } else {
                    showAudioView()
                    imgPresideAvatar.setImageResource(R.drawable.icon_mc_waiting)
                    // Show and start aviStar only if it is not already visible, so a repeated
                    // onData does not restart it.
                    if (aviStar?.visibility != View.VISIBLE) {
                        aviStar?.setVisibleWithTag()
                        aviStar?.show()
                    }
                }
            }

        } ?: kotlin.run {
            // Null data means nobody sits here, so the seat is shown empty.
            starPositionEmpty()
        }
    }

    override fun onDataChanged(key: IssueKey?, arg: Any?) {
        when (key) {
            // After a successful follow, the progress dialog is closed and the followed member's
            // seat updates its follow state; other keys do nothing here.
            IssueKey.ADD_FOLLOWING_SUCCESS -> {
                PromptUtils.dismissProgressDialog()
                if (arg is FavCallBack) {
                    mStageRoomInfoResult?.members?.forEach {
                        if (it.uid == arg.starId) {
                            getAssignVideoView(it.index)?.checkFollow()
                        }
                    }
                }
            }
            else -> {}
        }
    }

    override fun controlMic(open: Boolean) {
        // The mic icon is hidden while the mic is open and shown while it is closed.
        if (open) {
            imgRoomMic.setGoneWithTag()
        } else {
            imgRoomMic.setVisibleWithTag()
        }
    }

    // Cancelling the handler first stops pending undims from firing after the overlays on all five
    // seats are hidden here.
    override fun resetStatue() {
        stopSvag()
        bgPresideAvatar.setVisibleWithTag()
        imgPresideAvatar.setGoneWithTag()
        ImageUtils.requestImage(
            bgPresideAvatar,
            mData?.picUrl,
            R.drawable.default_room_user
        )
        pkView1?.resetStatue()
        pkView2?.resetStatue()
        pkView3?.resetStatue()
        pkView4?.resetStatue()
        mhandler?.removeCallbacksAndMessages(null)
        listOf<View?>(this, pkView1, pkView2, pkView3, pkView4).forEach { seat ->
            seat?.findViewById<ImageView>(R.id.picDark)?.let {
                it.removeVisibleWithTag()
                it.visibility = View.GONE
            }
        }
    }

    // visiable true means the host is not live: the unlive message is shown, the child seats are
    // hidden, and multiTimeView in the grandparent layout is hidden too.
    fun setResetViewGone(visiable: Boolean, hostNick: String = "") {
        if (visiable) {
            layUnlive?.setVisibleWithTag()
            setPlayGone()
        } else {
            layUnlive?.setGoneWithTag()
            setPlayVisiable()
        }
        if (visiable)
            tvHost?.setText("来晚了，${hostNick}今天下班啦，明天再来吧")
        (parent?.parent as? ViewGroup)?.let {
            //修改外层view
            val timeView = it.findViewById<View>(R.id.multiTimeView)

            if (visiable) {
                timeView.setGoneWithTag()
            } else {
                timeView.setVisibleWithTag()
            }
        }
    }

    fun setPlayVisiable() {
        pkView1?.setVisibleWithTag()
        pkView2?.setVisibleWithTag()
        pkView3?.setVisibleWithTag()
        pkView4?.setVisibleWithTag()
    }

    fun setPlayGone() {
        pkView1?.setGoneWithTag()
        pkView2?.setGoneWithTag()
        pkView3?.setGoneWithTag()
        pkView4?.setGoneWithTag()
    }

    override fun starPositionEmpty() {
        imgPresideAvatar.setGoneWithTag()
        flPreside.setGoneWithTag()
        bgPresideAvatar.setGoneWithTag()
        imgPresideAvatar.setImageResource(0)
        imgToplBg.setVisibleWithTag()
        imgToplBg.setImageResource(0)
        tvPresideName.text = mStageRoomInfoResult?.host?.nickName
        stopSvag()
    }

    // With video, the seat shows video; without video it shows audio only when progress is not 0,
    // so at progress 0 just the mic icon changes.
    private fun showState(data: StageRoomInfoResult.MembersBean, progress: Int) {
        controlMic(data.voice)
        if (data.video) {
            showVideo()
        } else if (progress != 0) {
            showAudio()
        }
    }


    fun stopPlayer() {
        // Stream ids are cleared first so that the next onData for each seat starts its stream
        // again.
        resetStreamId()
        mStageRoomInfoResult?.members?.forEach {
            if (it.uid != UserUtils.userId) {
                val multiPkStramId = LiveCommonData.getStageStramId(it.uid)
                StreamPlayerManager.stopStream(multiPkStramId)
            }
        }
    }

    // Zeroing all five seats' ids makes each seat treat its next member as new.
    fun resetStreamId(){
        currStreamId = 0L
        pkView1.currStreamId = 0L
        pkView2.currStreamId = 0L
        pkView3.currStreamId = 0L
        pkView4.currStreamId = 0L
    }

    // Only the child seats are zeroed; seat 0's showPkNum is empty anyway.
    fun emptyPkValue() {
        pkView1?.showPkNum(0L, false)
        pkView2?.showPkNum(0L, false)
        pkView3?.showPkNum(0L, false)
        pkView4?.showPkNum(0L, false)
    }

    override fun roomStartLoad() {
        // ADD_FOLLOWING_FAIL is registered, but onDataChanged does nothing for it.
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_FAIL, this)
    }

    override fun roomStop() {
        // Clears the child seats' stream ids but leaves this view's currStreamId as it is.
        super.roomStop()
        pkView1.currStreamId = 0L
        pkView2.currStreamId = 0L
        pkView3.currStreamId = 0L
        pkView4.currStreamId = 0L
    }

    override fun roomStopLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun roomDestoryLoad() {
        // Pending undim callbacks are dropped along with the observer registration.
        mhandler?.removeCallbacksAndMessages(null)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun roomDataLoad(refresh: Boolean) {
    }

    // Seat 0 shows no PK score, state, follow state or top result; these overrides are empty on
    // purpose for this view.
    override fun showPkNum(pkNum: Long, showPkValueAnim: Boolean) {
    }

    override fun showPkState(state: Int, result: Long) {
    }

    override fun checkFollow() {

    }

    override fun showPkTop(state: Int) {

    }

    companion object {
        //是否开麦
        var MC_OPEN = 1

        /**
         * These constants are mutable vars, so isMcOpen and isMcVideo compare against whatever
         * they currently hold.
         */
        var VOICE = "voice"

        var VIDEO = "video"

        //0：房间中不存在该连麦主播， 1：房间中存在该连麦主播

        @JvmStatic
        fun isMcOpen(type: Int): Boolean {
            return type == MC_OPEN
        }

        /**
         * True only for the exact string held in VIDEO.
         */
        fun isMcVideo(type: String): Boolean {
            return type == VIDEO
        }

        fun startSvga(svag: SVGAImageView) {
            // Parsing the asset finishes later; the view becomes visible and starts animating only
            // after a successful parse, and a failed parse leaves it untouched.
            SVGAParser.shareParser().decodeFromAssets("svga/audio_ripple.svga", object :
                SVGAParser.ParseCompletion {

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    svag.setVisibleWithTag()
                    val drawable = SVGADrawable(videoItem)
                    svag.setImageDrawable(drawable)
                    svag.startAnimation()
                }

                override fun onError() {
                }
            })
        }
    }
}
