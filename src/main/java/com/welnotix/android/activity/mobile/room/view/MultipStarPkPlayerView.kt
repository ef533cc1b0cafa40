/*
 * Renders one seat of a multi-star PK room as a FrameLayout tile. Each seat can show an empty
 * seat, a waiting panel, an audio view with the member's avatar, or a video view with a pulled
 * stream. onData is the main entry point: it stores the member in mData and picks a display state,
 * using currStreamId so the same stream is not started twice. showPkNum, showPkState and showPkTop
 * draw the PK overlay: the score, a throttled gain animation, a result badge, and top-payer
 * avatars fetched over the network. The follow status, held in hasFollow, sets how many characters
 * of the nickname are shown.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.fragment.live.stage.PayRankFragment
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.ROOMTAG
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGoneWithTag
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.common.StrokeTextView
import android.animation.ObjectAnimator
import com.welnotix.android.widget.dialog.LiveRankDialogNew
import com.noober.background.drawable.DrawableCreator
import com.opensource.svgaplayer.SVGAImageView

class MultipStarPkPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    :FrameLayout(context, attrs, defStyleAttr), VideoControlPk {

    /**
     * Uid of the member whose stream is playing in flVideo, or 0 for none. onData clears it on
     * null data, on progress 0 and when the mic is not open, so the next open restarts the stream.
     */
    var currStreamId: Long = 0
    /**
     * Whichever sequence label setSequence picked. It is null before that call, which setVisiable
     * tolerates.
     */
    var tvSequence: View? = null
    /**
     * Member last passed to onData; null means the seat is empty. The click handlers read it at
     * click time, not at the time they were registered.
     */
    var mData: StageRoomInfoResult.MembersBean? = null
    /**
     * Shared by both animators in showScoreAddAnim; init assigns it with factor 2.
     */
    lateinit var mDecelerateInterpolator: DecelerateInterpolator
    /**
     * Baseline subtracted from the new score in showScoreAddAnim to get the gain shown.
     */
    var lastScore = 0L
    /**
     * Wall-clock milliseconds of the last gain animation that actually started.
     */
    var lastScoreAnimTime = 0L
    /**
     * Set only by checkFollow. It is also true when mData is null, because that case falls into
     * checkFollow's else branch.
     */
    var hasFollow = false

    /**
     * Assigned near the end of init, after the lay_users click handler that calls it is
     * registered. It is only read on a click, so it is set by then. showMvp uses it too.
     */
    lateinit var clickRank: () -> Unit


    /**
     * Cached background, built the first time getFollowDrawable(true) is called.
     */
    var drawableFollowed: Drawable?=null
    /**
     * Cached background, built the first time getFollowDrawable(false) is called.
     */
    var drawableUnFollowed: Drawable?=null

    /**
     * Builds each state's rounded background once with an 11.dp corner radius. Later calls return
     * the cached object, so checkFollow can run on every onData call without building new
     * drawables.
     */
    private fun getFollowDrawable(isfollowed :Boolean):Drawable?{
        if(isfollowed) {
            if(drawableFollowed == null) {
                drawableFollowed = DrawableCreator.Builder()
                        .setSolidColor(Color.parseColor("#4D000000"))
                        .setCornersRadius(11.dp).build()
            }
            return drawableFollowed
        }else{
            if(drawableUnFollowed == null) {
                drawableUnFollowed = DrawableCreator.Builder()
                        .setSolidColor(Color.parseColor("#4D000000"))
                        .setCornersRadius(11.dp).build()
            }
            return drawableUnFollowed

        }
    }

    /**
     * Inflates the seat layout into this view. It then reads the seat's index from the styled
     * attributes and sets up click handling and the initial no-star state.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_video_multip_pk_player, this, true)
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.MultipStarPkPlayerView)
        // Attribute index 0 defaults to 2, which gives the right-hand label and the second prepare
        // background. The TypedArray is recycled before the value is used.
        val index = typeArray.getInt(0, 2)
        typeArray.recycle()
        // This must run before resetStatue, because resetStatue shows tvSequence, and setVisiable
        // skips it while it is still null.
        setSequence(index)

        // Does nothing while the seat is empty. On the current user's own seat it goes to
        // onStarClick; on anyone else's seat it posts a gift-dialog request aimed at the member's
        // gift user fields.
        setOnClickListener {
            if (mData != null) {
                if (mData!!.uid == (UserUtils.userId)) {
                    onStarClick(index)
                } else {
                    val to = To()
                    to.id = mData!!.giftUserId
                    to.nickName = mData!!.giftUserNickName
                    to.pic = mData!!.giftUserPicUrl
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG, to)
                }
            }
        }
        // Tapping the payer avatars opens the rank dialog through clickRank.
        findViewById<LinearLayout>(R.id.lay_users).clickDelay {
                   clickRank.invoke()
        }
        // Starts in the no-star state until onData supplies a member.
        resetStatue()
        mDecelerateInterpolator = DecelerateInterpolator(2f)
        // Only a FragmentActivity host can show the dialog. The static starId and starName of
        // PayRankFragment are set before the dialog is created. The tracking call runs whatever
        // the host type is.
        clickRank = {
            val activity = ActivityManager.scanForActivity(context)
            if (activity is FragmentActivity) {
                PayRankFragment.starId = mData?.uid.toString()
                PayRankFragment.starName = mData?.nickName ?: ""
                val lrdn = LiveRankDialogNew.newInstance(LiveCommonData.getRoomId().toString(), 0, LiveCommonData.MULTIPLE_PK_ROOM_TYPE)
                lrdn.show(activity.supportFragmentManager, "LiveRankDialogNew")
            }
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b109")
        }

    }

    /**
     * Relies on mData being non-null; the tile click checks this before calling. If the member's
     * status counts as mic-open it requests the live control panel; otherwise it requests the
     * preview for this seat index.
     */
    fun onStarClick(index: Int) {
        if (VideoMultiPkPlayerView.isMcOpen(mData!!.status)) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_OPEN_CONTROL)
        } else {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_PREVIEW, index)
        }
    }

    /**
     * Parity picks the label side and the index picks the prepare background. Index 3 shows "3" on
     * the left label and uses bg_pk_prepare3. Index 0 shows "0" on the right label. Indices
     * outside 1..4 keep the layout's own background.
     */
    fun setSequence(index: Int) {
        when (index % 2) {
            0 -> {
                tvSequence = findViewById(R.id.tvSequenceRight)
                setVisiable(findViewById<RoundTextView>(R.id.tvSequenceRight), true)
                findViewById<RoundTextView>(R.id.tvSequenceRight).text = index.toString()
            }
            else -> {
                tvSequence = findViewById(R.id.tvSequenceLeft)
                setVisiable(findViewById<RoundTextView>(R.id.tvSequenceLeft), true)
                findViewById<RoundTextView>(R.id.tvSequenceLeft).text = index.toString()
            }
        }
        when (index) {
            1 -> {
                findViewById<RelativeLayout>(R.id.rlPrepare).setBackgroundResource(R.drawable.bg_pk_prepare1)
            }
            2 -> {
                findViewById<RelativeLayout>(R.id.rlPrepare).setBackgroundResource(R.drawable.bg_pk_prepare2)
            }
            3 -> {
                findViewById<RelativeLayout>(R.id.rlPrepare).setBackgroundResource(R.drawable.bg_pk_prepare3)
            }
            4 -> {
                findViewById<RelativeLayout>(R.id.rlPrepare).setBackgroundResource(R.drawable.bg_pk_prepare4)
            }


        }
    }



    /**
     * Clears both image views to resource 0 so stale avatars do not show behind the video.
     * rlPrepare and imResult are made INVISIBLE rather than GONE, so they keep their layout space.
     * The avatar SVGA is stopped.
     */
    override fun showVideo() {
        findViewById<RoundImageView>(R.id.imgAvatar).setImageResource(0)
        findViewById<RoundImageView>(R.id.imgBg).setImageResource(0)

        setNickNameByFollowStatus(mData?.nickName)
        findViewById<RelativeLayout>(R.id.rlPrepare).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.imResult).visibility = View.INVISIBLE
        setVisiable(findViewById<RoundImageView>(R.id.imgAvatarNobody), false)
        setVisiable(findViewById<RoundImageView>(R.id.imgBg), false)
        setVisiable(findViewById<RoundImageView>(R.id.imgAvatar), false)
        findViewById<FrameLayout>(R.id.flVideo).visibility = View.VISIBLE
        setVisiable(findViewById<RelativeLayout>(R.id.rlStarInfo), true)
        setVisiable(findViewById<ImageView>(R.id.bgEmpty), false)
        stopSvga()

    }

    /**
     * Acts only while the SVGA is running. If it is not animating, its visibility is left as it
     * is.
     */
    private fun stopSvga() {
        if (findViewById<SVGAImageView>(R.id.svgaStarAvatar).isAnimating) {
            findViewById<SVGAImageView>(R.id.svgaStarAvatar).stopAnimation()
            setVisiable(findViewById<SVGAImageView>(R.id.svgaStarAvatar), false)
        }
    }

    /**
     * Precondition: flVideo must hold a TextureView as its first child; otherwise the cast throws.
     * The stream player renders into this view.
     */
    override fun findVideoView(): TextureView {
        return findViewById<FrameLayout>(R.id.flVideo).getChildAt(0) as TextureView
    }

    /**
     * Null data shows the empty seat. Progress 0 resets to the no-star state and returns early,
     * skipping the follow, nickname and PK icon updates below.
     */
    override fun onData(data: StageRoomInfoResult.MembersBean?, progress: Int) {
        mData = data
        if (data == null) {
            starPositionEmpty()
            currStreamId = 0L
        } else {
            if (progress == 0) {
                resetStatue()
                currStreamId = 0L
                return
            }
            checkFollow()
            if (VideoMultiPkPlayerView.isMcOpen(data.status)) {
                showstate(data)

                // Starts a stream only for another member whose uid differs from currStreamId.
                // With currStreamId 0 and uid 42 the stream starts and currStreamId becomes 42; a
                // later call with uid 42 only logs. The current user's own seat never pulls a
                // stream here.
                if (currStreamId != data.uid && data.uid != UserUtils.userId) {
                    LogUtils.d(ROOMTAG, "开始拉流 = ${LiveCommonData.getMultiPkStramId(data.uid)}")
                    StreamPlayerManager.startStream(LiveCommonData.getMultiPkStramId(data.uid), findVideoView())
                    currStreamId = data.uid
                } else {
                    LogUtils.i(ROOMTAG, "未开始拉流： 地址相同 currStreamId：${currStreamId} data.uid:${data.uid}")
                }
            } else {
                LogUtils.i(ROOMTAG, "未开始拉流 未上麦： data.status：${data.status} ")
                // Clearing this means the member's stream is pulled again when their mic next
                // opens. The current user's own seat still gets the audio/video layout; other
                // members get the waiting panel.
                currStreamId = 0L
                if (data.uid == UserUtils.userId) {
                    showstate(data)
                } else {
                    showStarPareing()
                }
            }

            // Compares the shown, possibly truncated text with the full name, so a truncated name
            // is simply set again.
            if (!findViewById<TextView>(R.id.tvNickName).text.equals(data.nickName)) {
                setNickNameByFollowStatus(data.nickName)
            }

            // The current user's seat uses a different PK icon from every other seat.
            if (data.uid == UserUtils.userId) {
                findViewById<ImageView>(R.id.imPk).setImageResource(R.drawable.pic_pk_num)
            } else {
                findViewById<ImageView>(R.id.imPk).setImageResource(R.drawable.pic_pk_num_white)
            }
        }
    }

    /**
     * Shows the info bar and the mic icon. data.video chooses between the video layout and the
     * audio layout.
     */
    private fun showstate(data: StageRoomInfoResult.MembersBean) {
        findViewById<RelativeLayout>(R.id.rlStarInfo).setVisibleWithTag()
        controlMic(data.voice)
        if (data.video) {
            showVideo()

        } else {
            showAudio()
        }
    }

    /**
     * Visibility-only part of the audio state: background and avatar shown, video and empty-seat
     * views hidden.
     */
    private fun showAudioLayout() {
        setNickNameByFollowStatus(mData?.nickName)
        findViewById<RelativeLayout>(R.id.rlPrepare).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.imResult).visibility = View.INVISIBLE
        setVisiable(findViewById<RoundImageView>(R.id.imgBg), true)
        setVisiable(findViewById<RoundImageView>(R.id.imgAvatar), true)
        setVisiable(findViewById<FrameLayout>(R.id.flVideo), false)
        setVisiable(findViewById<ImageView>(R.id.bgEmpty), false)
        setVisiable(findViewById<RoundImageView>(R.id.imgAvatarNobody), false)

    }

    /**
     * Loads the member picture twice, blurred as the background and plain as the avatar, with
     * placeholders for a missing URL. The avatar SVGA plays only while voice is true.
     */
    override fun showAudio() {
        showAudioLayout()
        ImageUtils.imageUrlBlur(findViewById<RoundImageView>(R.id.imgBg), mData?.picUrl, 10, R.drawable.bg_room, 100, 200)
        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.imgAvatar), mData?.picUrl, R.drawable.default_room_user)
        findViewById<RelativeLayout>(R.id.rlStarInfo).setVisibleWithTag()
        setVisiable(findViewById<RelativeLayout>(R.id.rlPrepare), false)
        setVisiable(findViewById<ImageView>(R.id.bgEmpty), false)
        setVisiable(findViewById<RoundImageView>(R.id.imgAvatarNobody), false)
        setVisiable(tvSequence, true)
        mData?.let {
            if (it.voice) {
                VideoMultipPlayerView.startSvga(findViewById<SVGAImageView>(R.id.svgaStarAvatar))
            } else {
                stopSvga()
            }
        }

    }

    /**
     * Waiting look for another member who is not on the mic. It shows the prepare panel with a
     * fixed text over the member's blurred picture, and hides the info bar and video.
     */
    private fun showStarPareing() {
        setVisiable(findViewById<FrameLayout>(R.id.flVideo), false)
        setVisiable(findViewById<RelativeLayout>(R.id.rlStarInfo), false)
        setVisiable(findViewById<RoundImageView>(R.id.imgAvatar), false)
        setVisiable(findViewById<RelativeLayout>(R.id.rlPrepare), true)
        setVisiable(findViewById<ImageView>(R.id.bgEmpty), false)
        setVisiable(findViewById<RoundImageView>(R.id.imgBg), true)
        setVisiable(findViewById<RoundImageView>(R.id.imgAvatarNobody), false)
        setVisiable(tvSequence, true)
        findViewById<TextView>(R.id.tvParpare).setText("主播准备中")
        stopSvga()
        ImageUtils.imageUrlBlur(findViewById<RoundImageView>(R.id.imgBg), mData?.picUrl, 10, R.drawable.bg_room, 100, 200)

    }

    /**
     * Not followed shows the follow button with a login-gated click that shows a progress dialog
     * and runs ADD_FAV_STAR with the member's data, read at click time. Any other case, including
     * a null mData, sets hasFollow, hides the button and removes the listener. The nickname is
     * refreshed last because its length limit depends on hasFollow.
     */
    override fun checkFollow() {
        if (mData != null && !FollowedStarUtils.isMyFavStar(mData!!.uid)) {
            hasFollow = false
            findViewById<TextView>(R.id.imFollow).setVisibleWithTag()
            getFollowDrawable(false)?.let {
                findViewById<RelativeLayout>(R.id.layFollow).background= it
            }
            findViewById<RelativeLayout>(R.id.layFollow).setOnClickListener {
                if (!UserUtils.checkLogin()) return@setOnClickListener
                PromptUtils.showProgressDialog(context, R.string.committing)
                CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR, context, mData?.uid, mData?.nick_name, mData?.picUrl, mData?.picUrl, LiveCommonData.getRealVisitorCount(), 0L, true, Finance()))
            }
        } else {
            hasFollow = true
            findViewById<TextView>(R.id.imFollow).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layFollow).setOnClickListener(null)
            getFollowDrawable(true)?.let {
                findViewById<RelativeLayout>(R.id.layFollow).background= it
            }
        }
        setNickNameByFollowStatus(mData?.nickName)
    }

    /**
     * Passes a maximum of 6 characters to formatStringMaxLength when hasFollow is true, and 3
     * otherwise.
     */
    fun setNickNameByFollowStatus(name: String?) {
        val len :Int = if (hasFollow) 6 else 3
        findViewById<TextView>(R.id.tvNickName)?.text = StringUtils.formatStringMaxLength(name,len)
    }

    /**
     * imgMic is hidden when open is true and shown when open is false.
     */
    override fun controlMic(open: Boolean) {
        if (open) {
            findViewById<ImageView>(R.id.imgMic).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.imgMic).setVisibleWithTag()
        }

    }

    /**
     * Switches the seat to the score view and writes the formatted score on every call, whether or
     * not an animation follows.
     */
    override fun showPkNum(pkNum: Long, showPkValueAnim: Boolean) {
        setVisiable(findViewById<RelativeLayout>(R.id.rlPrepare), false)
        setVisiable(findViewById<RelativeLayout>(R.id.rlStarInfo), true)
        setVisiable(findViewById<DinNumTextView>(R.id.tvGetMoney), true)
        setVisiable(findViewById<ImageView>(R.id.bgEmpty), false)
        setVisiable(findViewById<ImageView>(R.id.imPk), true)
        setVisiable(findViewById<RoundImageView>(R.id.imgAvatarNobody), false)
        setVisiable(tvSequence, true)
        findViewById<DinNumTextView>(R.id.tvGetMoney).text = StringUtils.formatNumber(pkNum)
        // The gain animation runs at most once per 1000 ms. While an animation is skipped,
        // lastScore keeps the last animated score, so the delta shown covers every update since
        // then. Calls that request no animation still move lastScore to the current score.
        val animate = showPkValueAnim && System.currentTimeMillis() - lastScoreAnimTime > 1000
        // Example: lastScore 100 and a call at t=5000 with 150 animates "50" and sets lastScore to
        // 150. A call at t=5500 with 180 is only 500 ms later, so it is skipped and lastScore
        // stays 150. A call at t=6200 with 200 then animates "50".
        if (animate) {
            lastScoreAnimTime = System.currentTimeMillis()
            showScoreAddAnim(pkNum)
        }
        if (animate || !showPkValueAnim) lastScore = pkNum
    }


    /**
     * A zero gain returns without touching the panel. Otherwise the fade 0→1→0 and the slide up
     * from 5dp to 0 run together for 800 ms. layScoreAnim stays VISIBLE afterwards, with alpha 0.
     */
    private fun showScoreAddAnim(pkNum: Long) {
        val numPlus = pkNum - lastScore
        if (numPlus == 0L) return
        findViewById<LinearLayout>(R.id.layScoreAnim).visibility = View.VISIBLE
        findViewById<StrokeTextView>(R.id.tvScorePlus).text = StringUtils.formatNumber(numPlus)
        val animAlpha = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.layScoreAnim), "alpha", 0f, 1f, 0f)
        val animTransY = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.layScoreAnim), "translationY", DisplayUtils.dp2px(5).toFloat(), 0f)
        animAlpha.interpolator = mDecelerateInterpolator
        animTransY.interpolator = mDecelerateInterpolator
        animAlpha.duration = 800
        animTransY.duration = 800
        animAlpha.start()
        animTransY.start()
    }

    /**
     * A non-zero result shows the badge. States 1 to 4 pick its image, and any other state leaves
     * the previous image in place. It ends by requesting the single top payer for the MVP slot.
     */
    override fun showPkState(state: Int, result: Long) {
        if (result != 0L) {
            setVisiable(findViewById<ImageView>(R.id.imResult), true)
        } else {
            setVisiable(findViewById<ImageView>(R.id.imResult), false)
        }
        setVisiable(findViewById<DinNumTextView>(R.id.tvGetMoney), true)
        setVisiable(findViewById<ImageView>(R.id.imPk), true)
        setVisiable(findViewById<RelativeLayout>(R.id.rlStarInfo), true)
        setVisiable(findViewById<RelativeLayout>(R.id.rlPrepare), false)
        setVisiable(findViewById<ImageView>(R.id.bgEmpty), false)

        setVisiable(tvSequence, true)
        setVisiable(findViewById<RoundImageView>(R.id.imgAvatarNobody), false)
        when (state) {
            1 -> {
                ImageUtils.setImageResourceSafely(findViewById<ImageView>(R.id.imResult), R.drawable.pk_room_result1)
            }
            2 -> {
                ImageUtils.setImageResourceSafely(findViewById<ImageView>(R.id.imResult), R.drawable.pk_room_result2)
            }
            3 -> {
                ImageUtils.setImageResourceSafely(findViewById<ImageView>(R.id.imResult), R.drawable.pk_room_result3)
            }
            4 -> {
                ImageUtils.setImageResourceSafely(findViewById<ImageView>(R.id.imResult), R.drawable.transparent)
            }
        }
        setVisiable(findViewById<RelativeLayout>(R.id.rlStarInfo), true)
        getMvpAndUsers(1)
    }

    /**
     * Always hides lay_users. An empty pic, which is the default, also hides layMvp again;
     * otherwise the avatar is loaded. The click handler is installed again on each call.
     */
    internal fun showMvp(pic:String = "") {
        setVisiable(findViewById<ConstraintLayout>(R.id.layMvp), true)
        setVisiable(findViewById<LinearLayout>(R.id.lay_users), false)
        if(pic.isEmpty()){
            setVisiable(findViewById<ConstraintLayout>(R.id.layMvp), false)
        } else{
            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.imStar), pic, R.drawable.default_room_user)
        }
        findViewById<ConstraintLayout>(R.id.layMvp).clickDelay {
               clickRank.invoke()
        }
    }

    /**
     * Shows one avatar slot per list entry for 0 to 3 entries. A list longer than 3 matches no
     * branch, so the slots keep their previous visibility and images.
     */
    fun showUsers(items:List<String>){
        setVisiable(findViewById<ConstraintLayout>(R.id.layMvp), false)
        setVisiable(findViewById<LinearLayout>(R.id.lay_users), true)
        if(items.size == 0){
            findViewById<FrameLayout>(R.id.flStar3).visibility =  View.GONE
            findViewById<FrameLayout>(R.id.flStar2).visibility =  View.GONE
            findViewById<FrameLayout>(R.id.flStar1).visibility =  View.GONE
        }
        else if(items.size == 1){
            findViewById<FrameLayout>(R.id.flStar3).visibility =  View.GONE
            findViewById<FrameLayout>(R.id.flStar2).visibility =  View.GONE
            findViewById<FrameLayout>(R.id.flStar1).setVisibleWithTag()
            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.imStar1), items[0], R.drawable.default_room_user)

        }else if(items.size == 2){
            findViewById<FrameLayout>(R.id.flStar3).visibility =  View.GONE
            findViewById<FrameLayout>(R.id.flStar2).setVisibleWithTag()
            findViewById<FrameLayout>(R.id.flStar1).setVisibleWithTag()
            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.imStar1), items[0], R.drawable.default_room_user)
            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.imStar2), items[1], R.drawable.default_room_user)
        }else if(items.size == 3){
            findViewById<FrameLayout>(R.id.flStar3).setVisibleWithTag()
            findViewById<FrameLayout>(R.id.flStar2).setVisibleWithTag()
            findViewById<FrameLayout>(R.id.flStar1).setVisibleWithTag()
            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.imStar1), items[0], R.drawable.default_room_user)
            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.imStar2), items[1], R.drawable.default_room_user)
            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.imStar3), items[2], R.drawable.default_room_user)
        }
    }

    /**
     * 获取前三名
     */
    fun getMvpAndUsers( dataSize:Int = 3) {
        // Without a member there is no uid to rank by, so nothing is requested.
        if (mData==null) return
        // Requests dataSize rank entries for this member's uid within the room id held by
        // PkRoomControllerView.result, retried through repeat(3) and tagged with that view's TAG.
        // The callback ignores a null result or item list.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
                .getStagePayRank(PkRoomControllerView.result?.id.toString(), mData!!.uid.toString(), dataSize, 1)
                .repeat(3).setTag(PkRoomControllerView.TAG)
                .enqueue({ it ->
            it?.items?.let {
                // A size of 1 fills the MVP slot, but only if at least one entry came back. A size
                // of 3 fills the avatar row. Any other size discards the response.
                when(dataSize){
                    1-> if(it.size>0) showMvp(it[0].avatar)
                    3-> {
                        showUsers(it.map { rank-> rank.avatar })
                    }
                }
            }
        })
    }

    /**
     * The score text is set to white for every state, and the sequence label is shown.
     */
    override fun showPkTop(state: Int) {
        when (state) {
            1 -> {
                findViewById<DinNumTextView>(R.id.tvGetMoney).setTextColor(Color.parseColor("#FFFFFF"))
            }
            else -> {
                findViewById<DinNumTextView>(R.id.tvGetMoney).setTextColor(Color.parseColor("#FFFFFF"))
            }
        }
        setVisiable(tvSequence, true)
    }

    /**
     * No-star state shared by init and the onData progress-0 path. It shows the prepare panel with
     * a fixed text and placeholder picture, resets the score to "0", and hides MVP, payer avatars,
     * result badge and video.
     */
    override fun resetStatue() {
        setVisiable(findViewById<FrameLayout>(R.id.flVideo), false)
        setVisiable(findViewById<RelativeLayout>(R.id.rlStarInfo), false)
        setVisiable(findViewById<RoundImageView>(R.id.imgAvatar), false)
        setVisiable(findViewById<RelativeLayout>(R.id.rlPrepare), true)
        setVisiable(findViewById<RoundImageView>(R.id.imgBg), true)
        setVisiable(findViewById<ImageView>(R.id.bgEmpty), false)
        setVisiable(findViewById<RoundImageView>(R.id.imgAvatarNobody), false)
        setVisiable(tvSequence, true)
        setVisiable(findViewById<ConstraintLayout>(R.id.layMvp), false)
        setVisiable(findViewById<LinearLayout>(R.id.lay_users), false)

        setVisiable(findViewById<ImageView>(R.id.imResult), false)
        findViewById<TextView>(R.id.tvParpare).setText("暂无主播")
        findViewById<DinNumTextView>(R.id.tvGetMoney).setText("0")
        findViewById<RoundImageView>(R.id.imgBg).setImageResource(R.drawable.pic_star_prepare)
        stopSvga()

    }

    /**
     * Unlike resetStatue, this leaves rlPrepare, imResult, layMvp and lay_users as they were. It
     * shows the nobody avatar and empty background, and resets the score to "0".
     */
    override fun starPositionEmpty() {
        setVisiable(findViewById<FrameLayout>(R.id.flVideo), false)
        setVisiable(findViewById<RelativeLayout>(R.id.rlStarInfo), false)
        setVisiable(findViewById<RoundImageView>(R.id.imgAvatar), false)
        setVisiable(findViewById<RoundImageView>(R.id.imgAvatarNobody), true)
        setVisiable(findViewById<RoundImageView>(R.id.imgBg), false)
        setVisiable(findViewById<ImageView>(R.id.bgEmpty), true)
        setVisiable(tvSequence, true)
        findViewById<DinNumTextView>(R.id.tvGetMoney).setText("0")
        stopSvga()
    }

    /**
     * Ignores null views. It calls the tag helpers only when visibility really changes. Hiding
     * always means GONE, so a view made INVISIBLE elsewhere becomes GONE when passed false.
     */
    private fun setVisiable(view: View?, isVisiable: Boolean) {
        if (view == null) return
        if (isVisiable) {
            if (view.visibility != View.VISIBLE)
                view.setVisibleWithTag()
        } else {
            if (view.visibility != View.GONE)
                view.setGoneWithTag()
        }

    }


}
