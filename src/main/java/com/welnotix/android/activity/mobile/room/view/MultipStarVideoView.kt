/*
 * A FrameLayout tile for one seat of a multi-seat stage room, switching between an empty "add"
 * state, a waiting spinner, an audio state (blurred background, avatar, SVGA animation) and a
 * video state shown by a TextureView inside flVideo. onData drives these states: null resets the
 * tile through showAdd, an open seat goes through showstate and may start pulling the occupant's
 * stream, and a closed seat shows the local user's state or the waiting state. mData is shared by
 * the click handler, follow button, rank display and sound-level lookup, and is cleared by
 * showAdd. The room lifecycle callbacks start, stop and release the mic wave animation.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.RankChangeData
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.helper.MicWaveHelper
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.ROOMTAG
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.JumpToUserPageUtil
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.opensource.svgaplayer.SVGAImageView
import com.wang.avi.AVLoadingIndicatorView
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo

@NBSInstrumented
class MultipStarVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), VideoControl, ControllerProxy {


    /**
     * Occupant of this seat; null means the seat is empty. Only onData sets it, and only with
     * non-null data; showAdd clears it.
     */
    var mData: StageRoomInfoResult.MembersBean? = null
    /**
     * onData stores the occupant's uid here and compares against it to avoid pulling the same
     * stream twice, while changeVideoView stores the id it is given; 0 means nothing is being
     * pulled.
     */
    var currStreamId = 0L
    /**
     * Assigned in init, so it exists before any room lifecycle callback reaches it.
     */
    lateinit var micWaveHelper: MicWaveHelper

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_multip_star_video, this, true)
        // The seat index defaults to 2 when the attribute is absent; the click lambda captures it
        // as the payload for the mic-state and preview notifications.
        val array = context.obtainStyledAttributes(attrs, R.styleable.MultipStarVideoView)
        // first attribute of the MultipStarVideoView styleable
        val index = array.getInt(0, 2)
        array.recycle()

        // Must come after inflation, because setSequence looks up tvSequence in the inflated
        // layout.
        setSequence(index)

        micWaveHelper = MicWaveHelper(context)

        val micWaveView: ImageView = findViewById<ImageView>(R.id.imgMicWave)
        // The helper drives imgMicWave; showSoundLevel later feeds it sound levels for this seat's
        // stream.
        micWaveHelper.createMicWave(micWaveView);

        // Click routing: a logged-out user gets the login check; an empty seat asks for the mic
        // state of this index; the user's own seat opens live control when the mic is open,
        // otherwise the preview; another occupant opens the gift dialog in stage rooms and the
        // user page elsewhere. The tracking event runs only on the paths that do not return early.
        setOnClickListener {
            if (!UserUtils.isAlreadyLogin) {
                UserUtils.checkLogin()
                return@setOnClickListener
            } else if (mData == null) {
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_CHECK_MIC_STATE, index)
                return@setOnClickListener
            } else {
                mData?.run {
                    if (uid == UserUtils.userId) {
                        if (VideoMultipPlayerView.isMcOpen(posStatus)) {
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_LIVE_OPEN_CONTROL);
                            return@setOnClickListener
                        } else {
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_OPEN_PREVIEW, index)
                        }
                    } else {
                        val roomType = LiveCommonData.getRoomType()
                        if (roomType == RoomType.STAGE) {
                            // The gift target is built from the gift user fields, not from uid.
                            val mUserProfile = To();
                            mUserProfile.id = giftUserId;
                            mUserProfile.nickName = giftUserNickName;
                            mUserProfile.pic = giftUserPicUrl;
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG, mUserProfile);
                        } else {
                            JumpToUserPageUtil.jumpToPage(context, uid);
                        }
                    }
                }
            }
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b070")
        }

    }


    override fun roomStartLoad() {
        micWaveHelper.start()
    }


    override fun roomDestoryLoad() {
        micWaveHelper.release()
    }

    override fun roomStopLoad() {
        micWaveHelper.stop()
    }

    override fun roomDataLoad(refresh: Boolean) {

    }

    fun setSequence(index: Int) {
        // The label is the index followed by the "号" suffix, so the default index 2 shows "2号".
        findViewById<RoundTextView>(R.id.tvSequence).text = index.toString() + "号"

    }

    /**
     * Hides the avatar and background and drops their drawables with resource 0, then shows the
     * nickname, the video surface and the info row.
     */
    override fun showVideo() {
        findViewById<RoundImageView>(R.id.imgAvatar).visibility = View.GONE
        findViewById<RoundImageView>(R.id.imgAvatar).setImageResource(0)

        findViewById<ImageView>(R.id.imgBg).visibility = View.GONE
        findViewById<ImageView>(R.id.imgBg).setImageResource(0)


        findViewById<TextView>(R.id.tvNickName).text = mData?.nick_name
        findVideoView().visibility = View.VISIBLE
        findViewById<View>(R.id.rlStarInfo).setVisibleWithTag()

        stopSvga()
    }

    private fun stopSvga() {
        // The SVGA view is stopped and hidden only while it is animating; the loading indicator is
        // hidden in every case.
        if (findViewById<SVGAImageView>(R.id.svgaStarAvatar).isAnimating) {
            findViewById<SVGAImageView>(R.id.svgaStarAvatar).stopAnimation();
            findViewById<SVGAImageView>(R.id.svgaStarAvatar).visibility = View.GONE
        }
        findViewById<AVLoadingIndicatorView>(R.id.aviStar)?.hide();
        findViewById<AVLoadingIndicatorView>(R.id.aviStar)?.visibility = View.GONE
    }

    override fun showAudio() {
        // showAudioLayout hides imgBg, so the next line has to show it again afterwards; swapping
        // the two calls would leave the background hidden.
        showAudioLayout()
        findViewById<View>(R.id.imgBg).setVisibleWithTag()
        // Blurred background from the occupant's picture, with bg_room as the fallback.
        ImageUtils.imageUrlBlur(
            findViewById(R.id.imgBg),
            mData?.picUrl,
            10,
            R.drawable.bg_room,
            100,
            200
        )
        ImageUtils.requestImage(
            findViewById(R.id.imgAvatar),
            mData?.picUrl,
            R.drawable.default_room_user
        )
        findViewById<View>(R.id.rlStarInfo).setVisibleWithTag()


        VideoMultipPlayerView.startSvga(findViewById(R.id.svgaStarAvatar))


        findViewById<AVLoadingIndicatorView>(R.id.aviStar)?.hide();
        findViewById<AVLoadingIndicatorView>(R.id.aviStar)?.visibility = View.GONE
        VideoMultipPlayerView.startSvga(findViewById(R.id.svgaStarAvatar))
    }

    /**
     * Shared by the audio state and the waiting state: it shows the avatar and nickname and hides
     * the video and background.
     */
    private fun showAudioLayout() {
        findViewById<View>(R.id.imgAvatar).setVisibleWithTag()
        findViewById<TextView>(R.id.tvNickName).text = mData?.nick_name

        findVideoView().visibility = View.GONE
        findViewById<ImageView>(R.id.imgBg).visibility = View.GONE
    }

    override fun findVideoView(): TextureView {
        // The cast throws if flVideo has no child or if its first child is not a TextureView.
        return findViewById<FrameLayout>(R.id.flVideo).getChildAt(0) as TextureView
    }

    /**
     * Detaches the surface so the caller can move it to another tile through changeVideoView;
     * until a view is added back, findVideoView on this tile throws.
     */
    override fun findVideoViewByDel(): TextureView {
        val textView = findVideoView()
        findViewById<FrameLayout>(R.id.flVideo).removeView(textView)
        return textView
    }

    /**
     * Resets the tile to the empty "add" state. The previous occupant's stream is stopped before
     * mData is cleared, because its stage stream id is derived from mData.uid; a uid of 0 skips
     * the stop.
     */
    override fun showAdd(url: String) {
        findViewById<TextView>(R.id.tvFollow).visibility = View.GONE
        findViewById<View>(R.id.imgAvatar).setVisibleWithTag()
        findViewById<View>(R.id.imgBg).setVisibleWithTag()
        findVideoView().visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlStarInfo).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlTop).visibility = View.GONE

        ImageUtils.loadImageResource(findViewById(R.id.imgAvatar), R.drawable.icon_star_add)

        mData?.uid?.let {
            if (it != 0L) {
                val streamId = LiveCommonData.getStageStramId(it)
                StreamPlayerManager.stopStream(streamId)
            }
        }
        findViewById<ImageView>(R.id.imgBg).setImageResource(R.drawable.bg_room)
        mData = null
        currStreamId = 0L

        stopSvga()
    }


    override fun changeVideoView(target: TextureView, stramId: Long) {
        // Counterpart of findVideoViewByDel: the received surface becomes flVideo's child and the
        // id it came with is recorded.
        findViewById<FrameLayout>(R.id.flVideo).addView(target)
        currStreamId = stramId
    }

    override fun controlMic(open: Boolean) {
        // imgMic is visible only when open is false.
        if (open) {
            findViewById<ImageView>(R.id.imgMic).visibility = View.GONE
        } else {
            findViewById<View>(R.id.imgMic).setVisibleWithTag()
        }
    }

    override fun onData(data: StageRoomInfoResult.MembersBean?) {
        // A null update does not overwrite mData here; showAdd clears it in the branch below.
        if (data != null) mData = data
        if (null == data) {
            showAdd("")
        } else {
            if (VideoMultipPlayerView.isMcOpen(data.posStatus)) {
                checkFollow()
                showstate(data)

                // The stream is pulled only for another user who is not already tracked. For
                // example, a repeated update for uid 1001 while currStreamId is 1001 does nothing,
                // and the local user's own seat is never pulled.
                if (currStreamId != data.uid && data.uid != UserUtils.userId) {
                    LogUtils.d(
                        ROOMTAG,
                        "开始拉流 = ${LiveCommonData.getStageStramId(data.uid)}  index = ${mData!!.index}"
                    )
                    StreamPlayerManager.startStream(
                        LiveCommonData.getStageStramId(data.uid),
                        findVideoView()
                    )
                    currStreamId = data.uid
                }
            } else {
                // On a closed seat the local user still sees their own state, while other
                // occupants show the waiting avatar with a spinning indicator.
                if (data.uid == UserUtils.userId) {
                    showstate(data)
                } else {
                    showAudioLayout()
                    findViewById<RoundImageView>(R.id.imgAvatar)
                        .setImageResource(R.drawable.icon_mc_waiting)
                    findViewById<ImageView>(R.id.imgBg).setImageResource(R.drawable.bg_room)
                    findViewById<View>(R.id.aviStar).setVisibleWithTag()
                    findViewById<AVLoadingIndicatorView>(R.id.aviStar).show()
                }
                findViewById<TextView>(R.id.tvFollow).visibility = View.GONE
            }
        }
    }

    /**
     * Reads the rank fields through mData!!, which relies on onData having stored this same data
     * first. Video is shown only when the seat type is video and the video flag is set; any other
     * case falls back to audio.
     */
    private fun showstate(data: StageRoomInfoResult.MembersBean) {
        controlMic(data.voice)
        findViewById<View>(R.id.rlTop).setVisibleWithTag()
        val data1 = RankChangeData()
        data1.total_value = mData!!.receive_total
        data1.rank_top3 = mData!!.receive_rank
        showRankData(data1)
        if (VideoMultipPlayerView.isMcVideo(data.type) && data.video) {
            showVideo()
        } else {
            showAudio()
        }
    }

    /**
     * The total is shown formatted, and the top image comes from the first rank_top3 entry. A null
     * or empty list leaves url empty, so the transparent placeholder loads.
     */
    override fun showRankData(data: RankChangeData) {
        findViewById<DinNumTextView>(R.id.tvGetMoney)
            ?.text = StringUtils.formatNumber(data.total_value)
        var url = ""
        // 更新topImage
        if (!CheckUtils.checkNull(data.rank_top3) && data.rank_top3 != null && data.rank_top3!!.size > 0)
            url = data.rank_top3!![0].pic_url
        ImageUtils.loadImageUrlNotRepeat(findViewById(R.id.imgTop), url, R.drawable.transparent)
    }

    override fun showSoundLevel(zegoSoundLevelInfos: Array<out ZegoSoundLevelInfo?>?) {
        // With no occupant the lookup uses the stream id derived from uid 0.
        micWaveHelper.findStreamSoundToPlay(
            zegoSoundLevelInfos,
            LiveCommonData.getStageStramId(mData?.uid ?: 0)
        )
    }

    override fun lockStar(lock: Boolean) {
        if (lock) {
            // The lock badge imGateSmall follows the lock flag directly.
            findViewById<View>(R.id.imGateSmall).setVisibleWithTag()
        } else {
            findViewById<ImageView>(R.id.imGateSmall).visibility = View.GONE
        }
    }

    /**
     * The follow button appears only when priv is 2 and the occupant is not already a favourite
     * star; every other case, including an empty seat, hides it.
     */
    override fun checkFollow() {
        if (mData != null && mData!!.priv == 2) {
            if (!FollowedStarUtils.isMyFavStar(mData?.uid ?: 0L)) {
                findViewById<View>(R.id.tvFollow).setVisibleWithTag()
                findViewById<TextView>(R.id.tvFollow).background =
                    BrandColorManager.getBrandColor(36f)
                // The listener reads mData when it is clicked, not when it is set. After the login
                // check it shows a progress dialog and runs ADD_FAV_STAR with the occupant's uid,
                // nickname and picUrl, passing picUrl in both picture slots.
                findViewById<TextView>(R.id.tvFollow).setOnClickListener {
                    if (!UserUtils.checkLogin()) {
                        return@setOnClickListener
                    }

                    PromptUtils.showProgressDialog(context, R.string.committing)
                    CommandCenter.instance().exeCommand(
                        Command(
                            CommandID.ADD_FAV_STAR,
                            context, mData!!.uid, mData!!.nick_name, mData!!.picUrl, mData!!.picUrl,
                            LiveCommonData.getRealVisitorCount(), 0L, true, Finance()
                        )
                    )
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b069")
                }
                return
            }
        }
        findViewById<TextView>(R.id.tvFollow).visibility = View.GONE
    }
}
