/*
 * Drives the centre seat of a multi-seat stage room and switches it between four looks. An empty
 * seat shows an "add" placeholder, and a member with a closed position shows a waiting spinner. An
 * audio member shows an avatar over a blurred background, and a video member shows a TextureView
 * fed by their stream. onData is the main entry: it stores the member, refreshes the follow button
 * and gift ranking, and starts pulling the member's stream at most once per uid. The TextureView
 * is kept as the first child of flCenter and can be detached and re-attached through
 * findVideoViewByDel and changeVideoView. Room lifecycle callbacks drive the mic-wave helper, and
 * clicks are forwarded as DataChangeNotification events.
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
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.RankChangeData
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.cloudapi.result.StageRoomInfoResult.MembersBean
import com.welnotix.android.cloudapi.result.StageRoomInfoResult.MembersBean.ReceiveRankBean
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.fragment.live.stage.FollowListFragment
import com.welnotix.android.helper.MicWaveHelper
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.ROOMTAG
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.opensource.svgaplayer.SVGAImageView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.wang.avi.AVLoadingIndicatorView
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo

@NBSInstrumented
class VideoMultipPlayerCenterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundRelativeLayout(context, attrs),
    VideoControl, ControllerProxy {
    /**
     * Null means the seat is empty. showAdd sets it back to null, and onData only overwrites it
     * with non-null data, so a null update goes through showAdd instead.
     */
    var mData: MembersBean? = null
    /**
     * onData stores the member uid here, not the stage stream id, and compares against it to avoid
     * restarting the same stream on every update. changeVideoView stores its stramId argument
     * instead. 0 means nothing is playing.
     */
    var currStreamId: Long = 0
    /**
     * Created in init after inflation, because it draws into imgMicWave from the layout.
     */
    lateinit var micWaveHelper: MicWaveHelper

    init {
        // Registers this view so the room lifecycle callbacks below (roomStartLoad, roomStopLoad,
        // roomDestoryLoad) are delivered to it.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        // Inflation must come before showAdd, which looks up child views. flCenter's first child
        // must already be a TextureView, or the cast in findVideoView fails.
        LayoutInflater.from(context)
            .inflate(R.layout.layout_center_video, this, true)
        showAdd("")
        micWaveHelper = MicWaveHelper(context)
        val imgMicWave = findViewById<ImageView>(R.id.imgMicWave)
        micWaveHelper.createMicWave(imgMicWave)
        // Routes the click. A logged-out user is sent to the login check. An empty seat raises
        // ISSUE_CHECK_MIC_STATE, and your own open seat raises ISSUE_LIVE_OPEN_CONTROL. Your own
        // closed seat raises ISSUE_OPEN_PREVIEW, and another member's seat opens the gift dialog.
        // Every return path calls the tracking exit so enter/exit calls stay paired.
        this.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            if (!UserUtils.isAlreadyLogin) {
                UserUtils.checkLogin()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
                return@setOnClickListener
            }
            // The early returns skip the click event further down, so it is only recorded for the
            // preview and gift paths.
            if (mData == null) {
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_CHECK_MIC_STATE, 1)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
                return@setOnClickListener
            } else {
                if (mData!!.uid == UserUtils.userId) {
                    if (VideoMultipPlayerView.isMcOpen(mData!!.posStatus)) {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_LIVE_OPEN_CONTROL)
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        NBSActionInstrumentation.onClickEventExit()
                        return@setOnClickListener
                    } else {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_OPEN_PREVIEW, 1)
                    }
                } else {
                    if (LiveCommonData.getRoomType() == RoomType.STAGE) {
                        // In stage rooms the gift target is built from the member's giftUser
                        // fields rather than uid. giftUserId must be non-null, because the !!
                        // assertion throws otherwise.
                        val user = To()
                        user.id = mData?.giftUserId!!
                        user.nickName = mData?.giftUserNickName
                        user.pic = mData?.giftUserPicUrl
                        DataChangeNotification.getInstance().notifyDataChanged(
                            IssueKey.ISSUE_OPEN_GIFT_DIALOG, user
                        )
                    } else {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG)
                    }
                }
            }
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b070")
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    override fun roomStartLoad() {
        micWaveHelper.start()
    }

    override fun roomStopLoad() {
        micWaveHelper.stop()
    }

    override fun roomDataLoad(isRefresh: Boolean) {
    }

    override fun roomDestoryLoad() {
        micWaveHelper.release()
    }
    /**
     * Uses the ControllerProxy implementation explicitly rather than any other inherited one.
     */
    override fun roomStop() {
        super<ControllerProxy>.roomStop()
    }

    /**
     * Clears the avatar and background drawables with resource 0 while hiding them. showState
     * calls controlMic just before this, but imgMic is hidden here regardless, so video mode never
     * shows the mic icon.
     */
    override fun showVideo() {
        findViewById<RoundImageView>(R.id.imgCenterAvatar).visibility=View.GONE
        findViewById<RoundImageView>(R.id.imgCenterAvatar).setImageResource(0)
        findViewById<ImageView>(R.id.imgMic).visibility=View.GONE

        findViewById<ImageView>(R.id.imgBottomlBg).visibility=View.GONE
        findViewById<ImageView>(R.id.imgBottomlBg).setImageResource(0)

        findVideoView().visibility=View.VISIBLE

        findViewById<RelativeLayout>(R.id.rlStarInfo).setVisibleWithTag()
        findViewById<TextView>(R.id.tvCenterName).text = mData?.nick_name
        stopSvage()
    }

    /**
     * The avatar animation is stopped and hidden only if it is running. The loading indicator is
     * hidden every time, and the safe calls tolerate its absence.
     */
    private fun stopSvage() {
        if (findViewById<SVGAImageView>(R.id.svgaCentereAvatar).isAnimating) {
            findViewById<SVGAImageView>(R.id.svgaCentereAvatar).stopAnimation()
            findViewById<SVGAImageView>(R.id.svgaCentereAvatar).visibility = GONE
        }
        findViewById<AVLoadingIndicatorView>(R.id.avi)?.hide()
        findViewById<AVLoadingIndicatorView>(R.id.avi)?.visibility = GONE
    }

    /**
     * Background is the member's picUrl blurred with radius 25, falling back to bg_room. The
     * avatar uses the same URL with default_room_user as fallback.
     */
    override fun showAudio() {
        showAudioLayout()

        findViewById<RelativeLayout>(R.id.rlStarInfo).setVisibleWithTag()
        ImageUtils.imageUrlBlur(
            findViewById(R.id.imgBottomlBg),
            mData?.picUrl,
            25,
            R.drawable.bg_room,
            100,
            200
        )


        ImageUtils.requestImage(
            findViewById(R.id.imgCenterAvatar),
            mData?.picUrl,
            R.drawable.default_room_user
        )
        VideoMultipPlayerView.startSvga(findViewById(R.id.svgaCentereAvatar))
        findViewById<AVLoadingIndicatorView>(R.id.avi)?.hide()
        findViewById<AVLoadingIndicatorView>(R.id.avi)?.visibility = GONE
    }

    /**
     * Shared by showAudio and the waiting state in onData: it hides the video and shows the
     * avatar, background and name.
     */
    private fun showAudioLayout() {
        findVideoView().visibility=View.GONE
        findViewById<RoundImageView>(R.id.imgCenterAvatar).setVisibleWithTag()

        findViewById<ImageView>(R.id.imgBottomlBg).setVisibleWithTag()

        findViewById<TextView>(R.id.tvCenterName).text = mData?.nick_name
    }

    /**
     * Assumes flCenter's first child is a TextureView. Between findVideoViewByDel and the next
     * changeVideoView, getChildAt(0) returns null, and the cast in any caller (showVideo, showAdd,
     * onData) fails.
     */
    override fun findVideoView(): TextureView {
        return (findViewById<FrameLayout>(R.id.flCenter).getChildAt(0)) as TextureView
    }

    /**
     * Detaches the current TextureView from flCenter and returns it to the caller.
     */
    override fun findVideoViewByDel(): TextureView {
        val view = findVideoView()
        findViewById<FrameLayout>(R.id.flCenter).removeView(view);
        return view;
    }

    /**
     * Resets to the empty seat; the url parameter is not read. The stream stop must come before
     * mData is cleared, because the stage stream id is derived from mData.uid. At construction
     * mData is still null, so nothing is stopped.
     */
    override fun showAdd(url: String) {
        stopSvage()
        findViewById<RelativeLayout>(R.id.rlStarInfo).setVisibility(View.GONE)
        findVideoView().visibility=View.GONE

        findViewById<RoundImageView>(R.id.imgCenterAvatar).setVisibleWithTag()

        findViewById<ImageView>(R.id.imgMic).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.imgBottomlBg).setVisibleWithTag()

        ImageUtils.loadImageResource(findViewById(R.id.imgCenterAvatar), R.drawable.icon_star_add)
        ImageUtils.loadImageResource(findViewById(R.id.imgBottomlBg), R.drawable.bg_room)
        findViewById<TextView>(R.id.tvFollow).setVisibility(View.GONE)
        if (mData != null) {
            val streamId = LiveCommonData.getStageStramId(mData?.uid!!)
            StreamPlayerManager.stopStream(streamId)
        }
        this.mData = null;
        this.currStreamId = 0;
    }

    /**
     * findVideoView only finds the added view at index 0, so flCenter should be empty first, for
     * example after findVideoViewByDel.
     */
    override fun changeVideoView(taget: TextureView, stramId: Long) {
        findViewById<FrameLayout>(R.id.flCenter).addView(taget);
        currStreamId = stramId;
    }

    /**
     * imgMic is shown only when open is false.
     */
    override fun controlMic(open: Boolean) {
        if (open) {
            findViewById<ImageView>(R.id.imgMic).setVisibility(View.GONE)
        } else {
            findViewById<ImageView>(R.id.imgMic).setVisibleWithTag()
        }
    }

    /**
     * Example: priv 2 with an unfollowed star in a stage room shows the button, priv 1 in an
     * interactive room shows it, and priv 1 in a stage room hides it. The click listener is
     * replaced on every call.
     */
    override fun checkFollow() {
        if (mData != null) {
            //邀请制且未关注，或者在互动房间，才显示
            if (!(
                        mData?.priv == 2
                                && !FollowedStarUtils.isMyFavStar(mData?.uid!!)
                        )
                && !checkCenter()
            ) {
                findViewById<TextView>(R.id.tvFollow).setVisibility(View.GONE)
                return
            }
            findViewById<TextView>(R.id.tvFollow).setVisibleWithTag()

            findViewById<TextView>(R.id.tvFollow).background = BrandColorManager.getBrandColor(46f)
            findViewById<TextView>(R.id.tvFollow).setOnClickListener { view ->
                NBSActionInstrumentation.onClickEventEnter(view)
                // checkLogin returning false stops the click without recording the follow event.
                if (!UserUtils.checkLogin()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    NBSActionInstrumentation.onClickEventExit()
                    return@setOnClickListener
                }
                // In interactive rooms the button opens the room's follow list instead of
                // following. It does so only when the current activity is a BroadCastRoomActivity,
                // and otherwise does nothing.
                if (checkCenter()) {
                    val activity = ActivityManager.instance().currentActivity;
                    if (activity is BroadCastRoomActivity) {
                        val followListFragment = FollowListFragment.newInstance(
                            LiveCommonData.getRoomId().toString()
                        );
                        followListFragment.show(
                            activity.supportFragmentManager,
                            "FollowListFragment"
                        );
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    NBSActionInstrumentation.onClickEventExit()
                    return@setOnClickListener
                }

                // Otherwise a progress dialog is shown and ADD_FAV_STAR is issued with the
                // member's uid, nick, picUrl (passed twice) and the visitor count.
                PromptUtils.showProgressDialog(context, R.string.committing)
                CommandCenter.instance().exeCommand(
                    Command(
                        CommandID.ADD_FAV_STAR, context, mData?.uid ?: 0L,
                        mData?.nick_name ?: "",
                        mData?.picUrl ?: "",
                        mData?.picUrl ?: "",
                        LiveCommonData.getRealVisitorCount(), 0L, true, Finance()
                    )
                )
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b069")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        } else {
            findViewById<TextView>(R.id.tvFollow).setVisibility(View.GONE)
        }
    }

    override fun onData(data: MembersBean?) {
        // A null update leaves mData untouched here; the else branch clears it through showAdd.
        if (data != null) mData = data
        if (data != null) {
            if (VideoMultipPlayerView.isMcOpen(data.posStatus)) {
                checkFollow()
                showState(data)


                // Pulls the stream only for another member whose uid differs from the last started
                // one. The local user's own seat is never pulled. Example: with currStreamId 0 and
                // uid 1001, the stream starts and currStreamId becomes 1001; the next update for
                // 1001 skips this block.
                if (currStreamId != data.uid
                    && data.uid != UserUtils.userId
                ) {
                    val steamId = LiveCommonData.getStageStramId(data.uid)
                    StreamPlayerManager.startStream(steamId, findVideoView());
                    LogUtils.d(
                        ROOMTAG,
                        "开始拉流 = " + LiveCommonData.getStageStramId(data.uid) + "  index = " + mData!!.index
                    )
                    currStreamId = data.uid;
                }
            } else {
                // On a closed position your own seat still shows its full state. Other members get
                // the waiting layout: spinner, icon_mc_waiting avatar, plain background and hidden
                // star info. The follow button is hidden in both cases.
                if (UserUtils.userId == mData!!.uid) {
                    showState(data)
                } else {
                    showAudioLayout()
                    findViewById<RelativeLayout>(R.id.rlStarInfo).setVisibility(View.GONE)
                    findViewById<AVLoadingIndicatorView>(R.id.avi).setVisibleWithTag()
                    findViewById<AVLoadingIndicatorView>(R.id.avi).show()
                    ImageUtils.loadImageResource(findViewById(R.id.imgBottomlBg), R.drawable.bg_room)
                    findViewById<RoundImageView>(R.id.imgCenterAvatar).setImageResource(R.drawable.icon_mc_waiting)
                }
                findViewById<TextView>(R.id.tvFollow).setVisibility(View.GONE)

            }
        } else {
            showAdd("");
        }
    }

    /**
     * Shows the formatted total and up to three gift-rank avatars. Missing entries pass "" through
     * getRankPic.
     */
    override fun showRankData(data: RankChangeData) {
        findViewById<DinNumTextView>(R.id.tvMoney).text =
            StringUtils.formatNumber(data.total_value)
        ImageUtils.loadImageUrlNotRepeat(
            findViewById(R.id.imgTop1),
            getRankPic(0, data.rank_top3),
            -1
        )
        ImageUtils.loadImageUrlNotRepeat(
            findViewById(R.id.imgTop2),
            getRankPic(1, data.rank_top3),
            -1
        )
        ImageUtils.loadImageUrlNotRepeat(
            findViewById(R.id.imgTop3),
            getRankPic(2, data.rank_top3),
            -1
        )
    }

    /**
     * Hands all sound levels plus this seat's stage stream id to the helper so it can pick the
     * matching stream. An empty seat uses uid 0.
     */
    override fun showSoundLevel(zegoSoundLevelInfos: Array<out ZegoSoundLevelInfo?>?) {
        micWaveHelper.findStreamSoundToPlay(
            zegoSoundLevelInfos,
            LiveCommonData.getStageStramId(mData?.uid ?: 0L)
        )
    }

    /**
     * Returns "" for a null list, an index past the end, or a null pic_url. Example: with 2
     * entries, index 2 gives "".
     */
    private fun getRankPic(index: Int, data: List<ReceiveRankBean>?): String {
        if (data == null) return ""
        if (data.size > index) {
            return data[index].pic_url ?: ""
        }
        return ""
    }

    /**
     * The ranking is read from mData rather than data. onData assigns mData = data before calling
     * this, so both are the same member here.
     */
    private fun showState(data: MembersBean) {
        controlMic(data.voice)

        val rankChangeData = RankChangeData()
        rankChangeData.total_value = mData!!.receive_total
        rankChangeData.rank_top3 = mData!!.receive_rank

        showRankData(rankChangeData)

        // Video is shown only when the seat type is video and the member's video flag is on;
        // otherwise the audio layout is used.
        if (VideoMultipPlayerView.isMcVideo(data.type) && data.video) {
            showVideo()
        } else {
            showAudio()
        }
    }

    /**
     * Shows imGateBig when lock is true and hides it otherwise.
     */
    override fun lockStar(lock: Boolean) {
        if (lock) {
            findViewById<ImageView>(R.id.imGateBig).setVisibleWithTag()
        } else {
            findViewById<ImageView>(R.id.imGateBig).setVisibility(View.GONE)
        }
    }

    /**
     * True only for INTERACTIVE rooms. It selects both the follow button's visibility rule and its
     * click behaviour.
     */
    private fun checkCenter(): Boolean {
        return LiveCommonData.getRoomType() == RoomType.INTERACTIVE
    }

}
