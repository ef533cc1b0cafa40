/*
 * Overlays the PK scoreboard between two connected live anchors: names and avatars, a split
 * progress bar, a stage countdown, top-3 gifter lists, crit and beheading effects, win/lose
 * results and, in arena mode, punishments and audience scoring. roomStartLoad subscribes to
 * DataChangeNotification. A start-video event stores the LianMaiStart message and calls
 * requestLianMaiStatus, which picks the mode and stage UI and then calls requestLianMaiInfo. That
 * call resolves mLeftStarId and mRightStarId and then requests the rank lists. Later pushed events
 * key their maps by those two ids, so they only land once the info response has set them. Delayed
 * UI work goes through mHandler, and stopPK cancels it together with requests, animations and the
 * countdown.
 */
package com.welnotix.android.activity.mobile.room.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.activity.mobile.room.controller.RoomUnitManager
import com.welnotix.android.cloudapi.MobileLiveAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.PKAdditionData
import com.welnotix.android.cloudapi.result.DataMapResult
import com.welnotix.android.cloudapi.result.LianMaiInviteResult
import com.welnotix.android.cloudapi.result.LianMaiRankResult
import com.welnotix.android.cloudapi.result.LianMaiStatusResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.LianmaiHelper
import com.welnotix.android.helper.OnItemClickListener
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.Screen
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.file.FileUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGoneWithTag
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.VibratorHelper
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.utils.report.pk_view
import com.welnotix.android.utils.report.pk_view_requestLianMaiInfo
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.utils.svga.BaseSVGACallback
import com.welnotix.android.widget.GuardImageHead
import com.welnotix.android.widget.PKTimeView
import com.welnotix.android.widget.adapter.RoomPkTop3Adapter
import com.welnotix.android.widget.adapter.SELF
import com.welnotix.android.widget.adapter.OTHER
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.dialog.PkJumpToRoomDialog
import com.welnotix.android.widget.dialog.RoomPKRankDialog
import com.welnotix.android.widget.dialog.lianmai.ArenaEnterSvgaDialog
import com.welnotix.android.widget.dialog.lianmai.ArenaScoreTipDialog
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ALog
import com.tencent.qgame.animplayer.util.IALog

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.room_pk_view.view.*

class RoomPkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), OnDataChangeObserver, ControllerProxy, IAnimListener {

    // Used both as the log tag and as the request tag, so RetrofitManager.cancelWithTag(TAG) in
    // stopPK and unregister(TAG) in onDestory reach every request this view enqueues.
    val TAG = this.javaClass.simpleName

    // Stage codes, compared with the stage of LianMaiTimePkStage pushes and of game_status.status
    // in the status response. A value outside 1..3 matches no branch in handleLianMaiStage or
    // setArenaPunishStageContent and leaves the views as they were.
    val PK_PRE = 1
    val PK_ING = 2
    val PK_PUNISH = 3

    // Labels written into tvPkContent for the running, countdown and farewell stages;
    // stopDeheadTime also restores PKING_TXT.
    val PKING_TXT = "PK中"
    val PREPARE_TXT = "倒计时"
    val PUNUSHING_TXT = "告别阶段"

    // Titles for the arena punishment panel: the process text goes with PK_ING and the result text
    // with PK_PUNISH in setArenaPunishStageContent.
    val ARENA_PROCESS_PUNISH_TXT = "过程惩罚："
    val ARENA_RESULT_PUNISH_TXT = "结果惩罚："

    // Matched against each entry of PKAdditionData.types in onDataChanged and against critType in
    // the status response: PK_BUFF stops and hides pkTips, and PK_FIRST shows the first-gift
    // badge.
    val PK_CRIT = 1
    val PK_FIRST = 2
    val PK_BUFF = 3

    // Passed to showPkResult, where WIN_BOTH means a draw and WIN_HIDE hides the result layout.
    // startPkLemonScaleAnimation also takes them, and there WIN_BOTH means both sides scale.
    val WIN_SELF = 1
    val WIN_OTHER = 2
    val WIN_BOTH = 3
    val WIN_HIDE = 4

    // Picks the left margin bindFollow gives layoutFollowPk: a small inset for the left anchor, or
    // half the screen width plus that inset for the right one.
    val FOLLOW_LEFT = 1
    val FOLLOW_RIGHT = 2

    // Face state for a tie, passed to bindPkingFace beside PK_GUZHANG through PK_GUILIAN (1 to 5),
    // so it holds 0 and stays clear of them.
    var PK_EQUALS = 0/*持平*/
        private set

    // Created once in startCountDown and reused by later calls, which restart it with a new total.
    // countDownStartTime keeps the total in milliseconds of the latest start for the tick filter
    // in onTick.
    var countDownWorker: CountDownWorker? = null
    private var countDownStartTime = 0L

    // Built on first use and kept. showPkRankDialog binds the current left and right ids again
    // before every show, so a reused dialog follows the current pair.
    var mPkRankDialog: RoomPKRankDialog? = null

    // Starts as timing PK and is replaced by getLianMaiMode on each status response. The arena
    // value changes the topic link, the punishment panel and the entry dialog.
    var mode = LiveCommonData.MODE_TIMING_PK
    // Smallest width either side of the progress bar may take in setPkProgress, so a side with a
    // very small share still shows a segment.
    val minWidth = DisplayUtils.dp2px(65)

    // Set by showCritTime and startDeHeadTime, cleared by stopCritTime and stopDeheadTime.
    private var isCritTime = false
    private var isDeHeadTime = false
    // True from the start of showDeHeadResult until playback ends, fails or is stopped.
    // hidePkDeHeadMp4 leaves the mp4 view alone while it is true. It is @Volatile because the IO
    // task in showDeHeadResult reads it off the main thread.
    @Volatile
    var needPlayDeheadMp4 = false

    // The start message that judgeUseSingleStream inspects. stopPK sets it to null, which makes
    // judgeUseSingleStream return false until the next start event.
    var mlianMaiInfo: Message.LianMaiStart? = null
    // The right and left anchor ids, with 0 meaning not yet known. Their string forms are the keys
    // into the number and rank maps, and the click handlers and setPkProgress treat 0 as
    // unresolved. stopPK does not reset them.
    var mRightStarId: Long = 0
    var mLeftStarId: Long = 0
    // The right anchor's data from the last info response. The right screen click opens the jump
    // dialog only when this is non-null.
    var rightUserInfo: LianMaiInviteResult.Data? = null

    var mRootView: ViewGroup
    // mSelfAdapter and mOtherAdapter fill the two side rows. mCenterAdapter is also of type SELF,
    // and showPkResult(WIN_SELF) and handleLianMaiRank fill it from mSelfAdapter.mData.
    val mSelfAdapter: RoomPkTop3Adapter
    val mOtherAdapter: RoomPkTop3Adapter
    val mCenterAdapter : RoomPkTop3Adapter

    // Every delayed UI task in this view is posted here, so removeCallbacksAndMessages(null) in
    // stopPK drops all of them at once. The no-argument Handler binds to the looper of the thread
    // that builds the view.
    private var mHandler: Handler = Handler()
    private var dismissAlphaAnim = AlphaAnimation(1f, 0f)
    // Loaded on first use by startPkLemonScaleAnimation and reused; stopPkAnimation cancels both.
    var rightLemonScaleAnimation: AnimationSet? = null
    var leftLemonScaleAnimation: AnimationSet? = null

    // Reused across status responses and dismissed by stopAllAnim if it is still showing.
    var arenaEnterAnimDialog: ArenaEnterSvgaDialog? = null

    private var measurePaint: Paint = Paint()

    // Tapping any item of the left top-3 row opens the rank dialog on the left anchor's page; the
    // listener below opens it on the right anchor's page.
    private val mSelfItemClickListener: OnItemClickListener = OnItemClickListener { _, _ ->
        showPkRankDialog(true)
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b045")
    }

    private val mOtherItemClickListener: OnItemClickListener = OnItemClickListener { _, _ ->
        showPkRankDialog(false)
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b045")
    }

    // Runs CENTRE_SHOW_TIEM ms after showPkResult(WIN_SELF): it fades the centre result out over
    // 300 ms and shows victory on the left and failure on the right, resetting the right icon's
    // scale.
    var selfWinRunnable: () -> Unit = {
        layoutCenterResult.animate().alpha(0.0f).setDuration(300).start()
        findViewById<ImageView>(R.id.left_result).setVisibleWithTag()
        findViewById<ImageView>(R.id.right_result).setVisibleWithTag()
        findViewById<ImageView>(R.id.left_result).setImageResource(R.drawable.icon_result_victory)
        findViewById<ImageView>(R.id.right_result).setImageResource(R.drawable.icon_result_failure)
        findViewById<ImageView>(R.id.right_result).scaleX = 1f
        findViewById<ImageView>(R.id.right_result).scaleY = 1f
    }

    // Mirror of selfWinRunnable for a right-side win: victory on the right and failure on the
    // left, with the left icon's scale reset.
    var otherWinRunnable: () -> Unit = {
        layoutCenterResult.animate().alpha(0.0f).setDuration(300).start()
        findViewById<ImageView>(R.id.left_result).setVisibleWithTag()
        findViewById<ImageView>(R.id.right_result).setVisibleWithTag()
        findViewById<ImageView>(R.id.right_result).setImageResource(R.drawable.icon_result_victory)
        findViewById<ImageView>(R.id.left_result).setImageResource(R.drawable.icon_result_failure)
        findViewById<ImageView>(R.id.left_result).scaleX = 1f
        findViewById<ImageView>(R.id.left_result).scaleY = 1f
    }

    // 同一个 Runnable 实例用于 post 和 remove
    private val selfWinTask = Runnable { selfWinRunnable() }
    // Each wrapper calls its lambda var at run time, so assigning a new lambda to selfWinRunnable
    // or otherWinRunnable changes what an already posted task does, while removeCallbacks still
    // finds the same wrapper.
    private val otherWinTask = Runnable { otherWinRunnable() }

    init {
        // inflate with a non-null root attaches the layout to this view and returns that root, so
        // mRootView is this RoomPkView itself and not the layout's top element.
        mRootView = LayoutInflater.from(context).inflate(R.layout.room_pk_view, this) as ViewGroup
        // Data events do not arrive yet: the observers are only added in roomStartLoad, and
        // roomStopLoad removes them again.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        // Turning clipping off lets children such as the progress face or animated results draw
        // outside their parents' bounds.
        clipChildren = false
        clipToPadding = false
        measurePaint.textSize = 15.dp.toFloat()
        measurePaint.textAlign = Paint.Align.CENTER
        mSelfAdapter = RoomPkTop3Adapter(SELF)
        mSelfAdapter.onItemClickListener = mSelfItemClickListener
        mOtherAdapter = RoomPkTop3Adapter(OTHER)
        mOtherAdapter.onItemClickListener = mOtherItemClickListener
        mCenterAdapter = RoomPkTop3Adapter(SELF)

        // The left row is horizontal with reverseLayout true, so its first item sits at the right
        // end, next to the centre line. The right row below runs forward from its left edge, and
        // the two rows mirror each other.
        val layoutManager1 = LinearLayoutManager(context)
        layoutManager1.orientation = LinearLayoutManager.HORIZONTAL
        layoutManager1.reverseLayout = true
        selfPkList.setLayoutManager(layoutManager1)
        selfPkList.adapter = mSelfAdapter
        val layoutManager2 = LinearLayoutManager(context)
        layoutManager2.orientation = LinearLayoutManager.HORIZONTAL
        layoutManager2.reverseLayout = false
        otherPkList.setLayoutManager(layoutManager2)
        otherPkList.adapter = mOtherAdapter

        val layoutManager3 = LinearLayoutManager(context)
        layoutManager3.orientation = LinearLayoutManager.HORIZONTAL
        centerTop3RecyclerView.setLayoutManager(layoutManager3)
        centerTop3RecyclerView.adapter = mCenterAdapter

        val marginLayoutParams = leftClickArea.layoutParams as RelativeLayout.LayoutParams
        marginLayoutParams.setMargins(webLeftClickAreaMargin, 0, 0, 0)
        leftClickArea.layoutParams = marginLayoutParams
        // The cases are tried in order. An unknown left id does nothing. A left anchor other than
        // this room's star opens that anchor's room, unless the anchor is broadcasting in their
        // own room. When the left anchor is this room's star, a viewer gets the gift dialog and
        // the anchor gets nothing.
        leftClickArea.setOnClickListener {
            when {
                mLeftStarId == 0L -> { }
                LiveCommonData.getStarId() != mLeftStarId -> {
                    if (LiveCommonData.isSelfRoomLive()) {
                        return@setOnClickListener
                    }
                    // room_id and star_id both carry the left anchor id. The pre_room values
                    // describe the room being left.
                    val intent = Intent(context, BroadCastRoomActivity::class.java)
                    // room ID
                    intent.putExtra("room_id", mLeftStarId)
                    intent.putExtra("star_id", mLeftStarId)
                    intent.putExtra("pre_room_id", LiveCommonData.getRoomId())
                    intent.putExtra("pre_room_head", LiveCommonData.getAppPicUrl())
                    context.startActivity(intent)
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b036")
                }
                !LiveCommonData.isSelfRoomLive() -> DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG)
            }
        }
        // Does nothing while the right anchor is unknown or the anchor is broadcasting in their
        // own room. Otherwise the dialog needs rightUserInfo, which exists only after
        // requestLianMaiInfo has succeeded.
        rightScreenView.setOnClickListener {
            if (mRightStarId == 0L || LiveCommonData.isSelfRoomLive()) {
                return@setOnClickListener
            }
            rightUserInfo?.let {
                val dialog = PkJumpToRoomDialog(context)
                dialog.setStarInfo(it.pic_url, it.star_id, it.nick_name)
                dialog.show()
            }
        }
        // The help page depends on mode when tapped: arena PK gets its own notice, and every other
        // mode gets the PK notice under the configured web host.
        layoutTopic.setOnClickListener {
            val intent = Intent(context, BannerActivity::class.java)
            if (mode == LiveCommonData.MODE_ARENA_PK) {
                intent.putExtra("title", "擂台赛说明")
                intent.putExtra("click_url", "https://www.live-notice.example/mobile/notice/10314")
            } else {
                intent.putExtra("title", "PK说明")
                intent.putExtra("click_url", APIConfig.getWebHost() + "/mobile/notice/10218")
            }
            context.startActivity(intent)
        }
        dismissAlphaAnim.duration = 500
        // Points the animplayer library's log output, used by mp4HeadAnim, at LogUtils before any
        // playback starts.
        initLog()
        tvStopLianmai.background = BrandColorManager.getBrandColor(22f)
        // Sends a stop request for the current lianMaiId with code 5. Both callbacks are empty, so
        // the click changes no view itself; the overlay is only torn down through the stopPK
        // paths, such as ISSUE_NOTIFY_LIANMAI_STOP.
        tvStopLianmai.setOnClickListener { MobileLiveAPI.requestLianMaiStop(UserUtils.accessToken, lianMaiId, 5, "","","").execute(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult) {
            }

            override fun onRequestFailure(result: BaseResult?) {
            }
        }) }
    }

    // Page selection follows the tapped row: true opens the left anchor's ranking, false the right
    // one's.
    fun showPkRankDialog(isSelf: Boolean) {
        if (mPkRankDialog == null) {
            mPkRankDialog = RoomPKRankDialog(context)
        }
        mPkRankDialog?.bindPKId(mLeftStarId, mRightStarId)
        mPkRankDialog?.selectPageByType(isSelf)
        mPkRankDialog?.show()
    }

    // Full teardown: cancels tagged requests, leaves the notification center and resets every view
    // through stopPK. roomDestoryLoad reaches it.
    fun onDestory() {
        RetrofitManager.unregister(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
        stopPK()
    }

    /*使用单流连麦*/
    private fun judgeUseSingleStream(): Boolean{
        // Returns true only when the start message has exactly two single_streams. As a side
        // effect it sets mLeftStarId to the stream whose uid matches this room's star and
        // mRightStarId to the other one. With streams [A, B] and current star B, left is B and
        // right is A; with a current star C matching neither, left is also B and right A. With
        // zero, one or three streams it returns false and leaves both ids untouched.
        mlianMaiInfo?.let {
            if (it.single_streams != null && it.single_streams.isNotEmpty()){
                if (it.single_streams.size == 2) {
                    val currentStarId = LiveCommonData.getStarId()
                    mLeftStarId = if (currentStarId == it.single_streams[0].uid) {
                        it.single_streams[0].uid
                    } else {
                        it.single_streams[1].uid
                    }
                    mRightStarId = if (currentStarId == it.single_streams[0].uid) {
                        it.single_streams[1].uid
                    } else {
                        it.single_streams[0].uid
                    }
                    return true
                }
            }
        }
        return false
    }

    // Single entry for every subscribed key. Each branch converts the payload to its message type
    // and hands it to one of the handlers below; keys without a branch fall into the empty else.
    override fun onDataChanged(issue: IssueKey?, `object`: Any?) {
        when (issue) {
            IssueKey.ISSUE_NOTIFY_ARENA_SCORE -> (`object` as? Message.ArenaScore)?.also {
                showArenaScore(it)
            }
            // The payload is read through its string form as a number in the same unit as the
            // status surplus, then passed to pkTime through showCritTime.
            IssueKey.ISSUE_CRIT_MONMENT -> showCritTime(`object`.toString().toLong())
            // The guard crit effect runs first, then each addition type is handled. A buff stops
            // and hides the tips and vibrates only for the user who sent the gift. A first-gift
            // addition shows the badge, using the other-room image when the addition's roomId is
            // not this room.
            IssueKey.ISSUE_PK_ADDITION -> {
                val data = `object` as? PKAdditionData ?: return
                startGuardCritAnim(data)
                data.types?.forEach {
                    if (it == PK_BUFF) {
                        pkTips.stop()
                        pkTips.visibility = View.GONE
                        if (data.uid == UserUtils.userId) {
                            VibratorHelper.vibrate(500)
                        }
                    } else if (it == PK_FIRST) {
                        if (data.roomId != LiveCommonData.getRoomId()) {
                            showFirst(R.drawable.icon_pk_first_ta)
                        } else {
                            showFirst()
                        }
                        pkTips.hideTips(0)
                    }
                }
            }
            IssueKey.ISSUE_LIANMAI_TIMEING_PK_STAGE -> `object`?.let {
                handleLianMaiStage(`object` as Message.LianMaiTimePkStage)
            }
            // Scores arrive as a map keyed by anchor id string, and a missing key counts as 0.
            // With left 111, right 222 and data {"111": 500}, the call is setPkProgress(500, 0).
            IssueKey.ISSUE_LIANMAI_TIMEPK_NUMBER_NOTIFY -> `object`?.let {
                val data = (it as Message.LianMaiTimePkSndGift).getmData()
                val selfLemon = data[mLeftStarId.toString()]?.toInt() ?: 0
                val otherLemon = data[mRightStarId.toString()]?.toInt() ?: 0
                setPkProgress(selfLemon, otherLemon)
            }
            IssueKey.ISSUE_LIANMAI_TIMEPK_PK_RANK_NOTIFY -> `object`?.let {
                val data = it as Message.LianMaiPkRank
                val mData = data.getmData()
                handleLianMaiRank(mData)
            }
            // The screen switches to the PK layout first. mlianMaiInfo must be stored before
            // requestLianMaiStatus, because the friend branch of its response and
            // requestLianMaiInfo both consult judgeUseSingleStream.
            IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO -> {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE, Screen.SCREEN_PK)
                mlianMaiInfo = `object` as Message.LianMaiStart
                requestLianMaiStatus()
            }
            IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, IssueKey.ISSUE_CLOSE_LIVE_ROOM -> stopPK()
            // The screen size goes back to the room's own type, the view is reset, and listeners
            // are told that no PK mode is active.
            IssueKey.ISSUE_NOTIFY_LIANMAI_STOP -> {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE, LiveCommonData.getScreenType())
                stopPK()
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PK_MODE_NOTIFY, LiveCommonData.MODE_NO_PK)
            }
            // The beheading marker goes on the left when the left anchor is the one falling
            // behind, otherwise on the right; the timer uses the default 30.
            IssueKey.ISSUE_PK_DEHEAD_START -> (`object` as? Message.DeHead)?.also {
                startDeHeadTime(mLeftStarId == it.fall_behind)
            }
            IssueKey.ISSUE_PK_DEHEAD_END -> stopDeheadTime()
            // The beheading timer is always stopped first. The result animation only plays when
            // the message belongs to the current lianMaiId; for another id, return leaves
            // onDataChanged at once.
            IssueKey.ISSUE_PK_DEHEAD_SUCCESS -> {
                stopDeheadTime()
                (`object` as? Message.DeHead)?.also {
                    if (it.lian_mai_id != lianMaiId) {
                        return
                    }
                    showDeHeadResult(mLeftStarId == it.fall_behind)
                }
            }
            else -> {}
        }
    }

    /**
     * 擂台赛观众评价：送玫瑰为好评，扔鸡蛋为差评
     */
    private fun showArenaScore(arenaScore: Message.ArenaScore){
        // Anchors never see the scoring panel. For viewers the panel is detached from any earlier
        // parent before it is added, because addView throws when a view already has a parent. It
        // goes into the screen of the anchor being scored: left when anchor_id matches
        // mLeftStarId, otherwise right.
        if (LiveCommonData.isSelfRoomLive()) {
            layoutArenaScore?.visibility = GONE
            return
        }
        layoutArenaScore.apply {
            RoomUnitManager.checkParentAndRemove(this)
            if (arenaScore.data.anchor_id == mLeftStarId) {
                this@RoomPkView.leftScreenView.addView(this)
            } else {
                this@RoomPkView.rightScreenView.addView(this)
            }
            this.setVisibleWithTag()
            // The rose first shows the tip dialog while the stored flag is true, which is also its
            // value when absent; scoring then runs from the dialog's button. With the flag false,
            // scoring is sent at once.
            this@RoomPkView.ivScoreRose.setOnClickListener {
                val showTip = Preferences.getBoolean("PK_ARENA_SCORE_ROSE_TIP_SHOW", true)
                if (showTip) {
                    ArenaScoreTipDialog(context).also { dialog ->
                        dialog.scoreClickListener = View.OnClickListener {
                            requestArenaScore(arenaScore, this@RoomPkView, this, true)
                        }
                    }.show()
                } else {
                    requestArenaScore(arenaScore, this@RoomPkView, this, true)
                }
            }
            // The egg sends a bad review at once, with no tip dialog.
            this@RoomPkView.ivScoreEgg.setOnClickListener{
                requestArenaScore(arenaScore, this@RoomPkView, this, false)
            }
        }
    }

    // Posts anchorId and the view's lianMaiId to the praise or bad-review endpoint, chosen by
    // goodScore, tagged so stopPK can cancel it. Success shows a toast and hides the scoring
    // layout it was given. Failure shows a toast only when the server message is non-empty.
    private fun requestArenaScore(score:Message.ArenaScore,view:RoomPkView, scoreLayout: LinearLayout?, goodScore: Boolean){
        val body = PostJsonHelper()
                .put("anchorId", score.data.anchor_id)
                .put("id", view.lianMaiId)
                .create()
        val callBack = object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult) {
                val ts = if (goodScore) "好评鼓励成功" else "向主播扔了鸡蛋"
                PromptUtils.showToast(ts)
                scoreLayout?.visibility = GONE
            }

            override fun onRequestFailure(result: BaseResult?) {
                if (!result?.serverMsg.isNullOrEmpty()) {
                    PromptUtils.showToast(result?.serverMsg ?: null)
                }
            }
        }
        if (goodScore) {
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiHostService::class.java)
                    .arenaPraise(UserUtils.accessToken, body).setTag(view.TAG).setClass(BaseResult::class.java).enqueue(callBack)
        } else {
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiHostService::class.java)
                    .arenaBadReview(UserUtils.accessToken, body).setTag(view.TAG).setClass(BaseResult::class.java).enqueue(callBack)
        }
    }

    // Viewers only. The same dialog instance is refilled with the latest punishment texts before
    // each show.
    private fun showArenaSvgaDialog(processPunish:String,resultPunish:String){
        if (LiveCommonData.isSelfRoomLive()) {
            return
        }
        if (arenaEnterAnimDialog == null) {
            arenaEnterAnimDialog = ArenaEnterSvgaDialog(context)
        }
        arenaEnterAnimDialog?.processPunish = processPunish
        arenaEnterAnimDialog?.resultPunish = resultPunish
        arenaEnterAnimDialog?.show()
    }

    /**
     * 擂台赛惩罚内容：仅主播本人可见，PK中显示过程惩罚，告别阶段显示结果惩罚
     */
    private fun setArenaPunishStageContent(stage: Int) {
        // Outside arena mode the panel is always hidden. In arena mode PK_PRE hides it, and PK_ING
        // and PK_PUNISH show it only to the anchor broadcasting in their own room.
        // UserCache.lianMaiStatus must be non-null here: the !! throws otherwise. In
        // requestLianMaiStatus the cache is written before the mode is computed.
        if (mode != LiveCommonData.MODE_ARENA_PK) {
            layoutArenaPunish.visibility = View.GONE
            return
        }
        val lianMaiStatus = UserCache.lianMaiStatus!!
        when(stage) {
            PK_PRE -> {
                layoutArenaPunish.visibility = View.GONE
            }
            PK_ING -> {
                if (LiveCommonData.isSelfRoomLive()) {
                    layoutArenaPunish.setVisibleWithTag()
                    tvArenaPunishTitle.text = ARENA_PROCESS_PUNISH_TXT
                    tvArenaPunishContent.text = lianMaiStatus.arena?.processPenalty ?: ""
                } else {
                    layoutArenaPunish.visibility = View.GONE
                }
            }
            PK_PUNISH -> {
                if (LiveCommonData.isSelfRoomLive()) {
                    layoutArenaPunish.setVisibleWithTag()
                    tvArenaPunishTitle.text = ARENA_RESULT_PUNISH_TXT
                    tvArenaPunishContent.text = lianMaiStatus.arena?.resultPenalty ?: ""
                } else {
                    layoutArenaPunish.visibility = View.GONE
                }
            }
        }
    }

    // Applies a pushed stage change. PK_PRE hides the progress bar, uses a top margin of 0 and
    // hides any result. PK_ING shows the bar at margin 16 and hides the result. Each branch
    // restarts the countdown from the pushed duration in seconds.
    fun handleLianMaiStage(mPkStage: Message.LianMaiTimePkStage) {
        val mStage = mPkStage.getmData().stage
        setArenaPunishStageContent(mStage)
        if (mStage == PK_PRE) {
            LayoutPkProgress.visibility = View.GONE
            setTopicMarginTop(0)
            setContentColor(Color.WHITE)
            layoutTopic.setBackgroundResource(R.drawable.icon_pk_time_bg)
            tvPkContent.text = PREPARE_TXT
            imageViewConnect.setGoneWithTag()
            startCountDown(mPkStage.getmData().duration.toLong())
            showPkResult(WIN_HIDE)
        } else if (mStage == PK_ING) {
            LayoutPkProgress.setVisibleWithTag()
            setTopicMarginTop(16)
            setContentColor(Color.WHITE)
            tvPkContent.text = PKING_TXT
            imageViewConnect.setGoneWithTag()
            mPkStage.getmData()?.let {
                startCountDown(it.duration.toLong())
            }
            showPkResult(WIN_HIDE)
        } else if (mStage == PK_PUNISH) {
            LayoutPkProgress.setVisibleWithTag()
            setTopicMarginTop(16)
            stopAllAnim(true)
            setContentColor(Color.parseColor("#FFFFFFFF"))
            layoutTopic.setBackgroundResource(R.drawable.icon_pk_time_bg)
            tvPkContent.text = PUNUSHING_TXT
            imageViewConnect.setGoneWithTag()
            startCountDown(mPkStage.getmData().duration.toLong())
            // The winner comes from the top list. Two entries mean a draw; otherwise the first
            // entry is compared with the left and right ids. With right 222 and list [222] the
            // result is WIN_OTHER; an id matching neither also gives WIN_BOTH. An empty list calls
            // no showPkResult, so the previous result display remains.
            val list = mPkStage.getmData().getmTopList()
            if (list.size == 2) {
                showPkResult(WIN_BOTH)
            } else if (list.size > 0) {
                if (list[0] != null && list[0] == mLeftStarId) {
                    showPkResult(WIN_SELF)
                } else if (list[0] != null && list[0] == mRightStarId) {
                    showPkResult(WIN_OTHER)
                } else {
                    showPkResult(WIN_BOTH)
                }
            }
        }
    }

    // Resets both side icons to hidden and unscaled, fades the centre result in over 300 ms, and
    // removes pending win reveals so an earlier call cannot reveal after this one. Each winning
    // case then posts its side reveal CENTRE_SHOW_TIEM ms later.
    fun showPkResult(whoWin: Int) {
        LayoutPkResult.setVisibleWithTag()
        left_result.visibility = View.GONE
        right_result.visibility = View.GONE
        layoutCenterResult.alpha = 0f
        right_result.scaleX = 1f
        right_result.scaleY = 1f
        left_result.scaleX = 1f
        left_result.scaleY = 1f
        layoutCenterResult.animate().alpha(1f).setDuration(300).start()
        mHandler.removeCallbacks(selfWinTask)
        mHandler.removeCallbacks(otherWinTask)
        when (whoWin) {
            WIN_SELF -> {
                ivPkResultText.visibility = View.GONE
                ivPkResultText.setImageResource(R.drawable.icon_pk_text_win)
                // On a left win the right bar switches to its blue gradient, the centre shows
                // victory, and the centre row is sorted from the left anchor's top list. stopPK
                // sets both bars back to their default colours.
                this.otherProgress?.setBackground(DrawableHelper.getDrawable(0, "#36ABFF", "#2195FF"))
                ivCenterResult.setImageResource(R.drawable.icon_result_victory)
                centerTop3RecyclerView.visibility = View.VISIBLE
                mCenterAdapter.sortCenterData(mSelfAdapter.mData)
                mHandler.postDelayed(selfWinTask, CENTRE_SHOW_TIEM)
                bindPkingFace(PK_GUILIAN)
            }
            WIN_OTHER -> {
                ivPkResultText.visibility = View.GONE
                ivPkResultText.setImageResource(R.drawable.icon_pk_text_lose)
                // On a right win the left bar is set to its solid pink, and the centre row is
                // hidden.
                this.selfProgress?.setBackground(DrawableHelper.getDrawable(0, "#ED19A5", "#ED19A5"))
                ivCenterResult.setImageResource(R.drawable.icon_result_failure)
                centerTop3RecyclerView.visibility = View.GONE
                mHandler.postDelayed(otherWinTask, CENTRE_SHOW_TIEM)
                bindPkingFace(PK_KELIAN)
            }
            WIN_BOTH -> {
                ivPkResultText.visibility = View.GONE
                ivCenterResult.setImageResource(R.drawable.icon_result_draw)
                centerTop3RecyclerView.visibility = View.GONE
                // The draw reveal is posted as a new lambda, so removeCallbacks in a later
                // showPkResult cannot match it; only removeCallbacksAndMessages(null) in stopPK
                // removes it.
                mHandler.postDelayed({
                    layoutCenterResult.animate().alpha(0.0f).setDuration(300).start()
                    left_result.setVisibleWithTag()
                    right_result.setVisibleWithTag()
                    right_result.setImageResource(R.drawable.icon_result_draw)
                    left_result.setImageResource(R.drawable.icon_result_draw)
                }, CENTRE_SHOW_TIEM)
                bindPkingFace(PK_EQUALS)
            }
            // WIN_HIDE still runs the resets above and then hides the whole result layout without
            // posting a reveal.
            WIN_HIDE -> LayoutPkResult.setGoneWithTag()
        }
    }


    private fun stopPkResultAnimation() {
        layoutCenterResult?.animate()?.cancel()
    }

    // Resets the overlay for the next PK. It clears the mode and start message, cancels requests,
    // restores bar colours, drops every pending handler task, empties the adapters and stops every
    // animation, the countdown and the mp4. Setting GONE also runs the setVisibility override,
    // which hides every content child. mLeftStarId, mRightStarId, lianMaiId and mode are not
    // reset.
    fun stopPK() {
        LiveCommonData.setLianmaiPkMode(LiveCommonData.MODE_NO_PK)
        setTag(R.id.tag_remove, null)
        setTag(R.id.tag_keep, null)
        mlianMaiInfo = null
        RetrofitManager.cancelWithTag(TAG)
        this.selfProgress?.setBackground(DrawableHelper.getDrawable(0, "#ED19A5", "#ED19A5"))
        this.otherProgress?.setBackground(DrawableHelper.getDrawable(0, "#36ABFF", "#2195FF"))
        ivPkResultText?.visibility = View.GONE
        layoutArenaScore?.visibility = GONE
        mHandler.removeCallbacksAndMessages(null)
        visibility = View.GONE
        mSelfAdapter.resetData()
        mOtherAdapter.resetData()
        imgGiftFirst?.clearAnimation()
        pkTips.stop()
        stopAllAnim()
        stopPkAnimation()
        stopPkResultAnimation()
        stopCountDown()
        mp4HeadAnim?.stopPlay()
        needPlayDeheadMp4 = false
    }

    // Loads both scale animations on first use. WIN_BOTH, the default, starts both sides; WIN_SELF
    // and WIN_OTHER start only the left or right lemon layout. Other values start nothing.
    private fun startPkLemonScaleAnimation(flag: Int = WIN_BOTH) {
        if (leftLemonScaleAnimation == null) {
            leftLemonScaleAnimation = AnimationUtils.loadAnimation(context, R.anim.lemon_pk_anim) as AnimationSet
        }
        if (rightLemonScaleAnimation == null) {
            rightLemonScaleAnimation = AnimationUtils.loadAnimation(context, R.anim.lemon_pk_right_anim) as AnimationSet
        }

        if (flag == WIN_BOTH) {
            LayoutSelfLemon?.startAnimation(leftLemonScaleAnimation)
            LayoutOtherLemon?.startAnimation(rightLemonScaleAnimation)
        } else if (flag == WIN_SELF) {
            LayoutSelfLemon?.startAnimation(leftLemonScaleAnimation)
        } else if (flag == WIN_OTHER) {
            LayoutOtherLemon?.startAnimation(rightLemonScaleAnimation)
        }
    }

    // Durations in milliseconds for the name cards sliding in and for the pause before they give
    // way to the rank rows.
    val pkInfoEnterTime = 280L
    val pkInfoBackTime = 640L

    // Entry timeline. At 0 ms each card slides from half a screen off its edge over 280 ms. At 280
    // ms the shared background clears and the right card eases to 0 over 640 ms. At 920 ms the
    // name blocks fade over 200 ms and the rank rows appear with their enter animation. The logo
    // scales to 1.8 at 120 ms, back to 1.0 at 320 ms and hides at 620 ms.
    private fun startPkAnimation() {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HIDE_ROOMHOSTPIC, true)
        layoutSelfInfo.alpha = 1f
        layoutOtherInfo.alpha = 1f
        val translateX = DisplayUtils.widthPixels.toFloat() / 2
        val gap = DisplayUtils.dp2px(0f)
        layoutPkLeftInfo.setBackgroundResource(R.drawable.pk_red_rankbg)
        layoutPkRightInfo.setBackgroundResource(R.drawable.pk_blue_rankbg)
        layoutPkLeftInfo.translationX = -translateX
        layoutPkLeftInfo.animate().translationX(gap.toFloat()).setDuration(pkInfoEnterTime).setInterpolator(DecelerateInterpolator()).start()
        mHandler.postDelayed({
            layoutPkTotalInfo.setBackgroundResource(R.drawable.transparent)
            mHandler.postDelayed({
                layoutSelfInfo.animate().alpha(0.0f).setDuration(200).start()
                layoutOtherInfo.animate().alpha(0.0f).setDuration(200).start()
                layoutPkLeftInfo.setBackgroundResource(R.drawable.transparent)
                layoutPkRightInfo.setBackgroundResource(R.drawable.transparent)
                selfPkList.setVisibleWithTag()
                otherPkList.setVisibleWithTag()
                mSelfAdapter.startShowEnterAnim()
                mOtherAdapter.startShowEnterAnim()
            }, pkInfoBackTime)
        }, pkInfoEnterTime)

        layoutPkRightInfo.translationX = translateX
        layoutPkRightInfo.animate().translationX(-gap.toFloat()).setDuration(pkInfoEnterTime).setInterpolator(DecelerateInterpolator()).start()
        mHandler.postDelayed({ layoutPkRightInfo.animate().translationX(0f).setDuration(pkInfoBackTime).start() }, pkInfoEnterTime)

        ivPkBottomLogo.setVisibleWithTag()
        mHandler.postDelayed({
            ivPkBottomLogo.animate().scaleX(1.8f).setDuration(200).setInterpolator(AccelerateInterpolator()).start()
            ivPkBottomLogo.animate().scaleY(1.8f).setDuration(200).setInterpolator(AccelerateInterpolator()).start()
            mHandler.postDelayed({
                ivPkBottomLogo.animate().scaleX(1.0f).setDuration(300).start()
                ivPkBottomLogo.animate().scaleY(1.0f).setDuration(300).start()
                mHandler.postDelayed({ ivPkBottomLogo?.visibility = View.GONE }, 300)
            }, 200)
        }, 120)
    }

    // Puts both cards back half a screen off their edges and cancels running animators, so a later
    // startPkAnimation starts from the same positions.
    private fun stopPkAnimation() {
        layoutPkTotalInfo?.setBackgroundResource(R.drawable.transparent)
        selfPkList?.visibility = View.GONE
        otherPkList?.visibility = View.GONE
        leftLemonScaleAnimation?.cancel()
        rightLemonScaleAnimation?.cancel()
        val translationX = DisplayUtils.widthPixels.toFloat() / 2
        layoutPkLeftInfo?.translationX = -translationX
        layoutPkLeftInfo?.animate()?.cancel()
        layoutPkRightInfo?.translationX = translationX
        layoutPkRightInfo?.animate()?.cancel()
        ivPkBottomLogo?.animate()?.cancel()
    }

    // Kept as fixed instances so startGuardCritAnim can remove pending copies before posting
    // again; a new crit then restarts the 1200 ms and 3000 ms timers instead of stacking them.
    private val hideGuardCritRunnable = Runnable {
        stopGuardCritAnim()
    }

    private val showLemonRunnable = Runnable {
        LayoutOtherLemon?.visibility = View.VISIBLE
        LayoutSelfLemon?.visibility = View.VISIBLE
    }

    // Only runs for guard_type above 0. The label joins the guard name, the rate and the addition:
    // type star, rate 2 and addition 100 give 星守暴击2倍，+100PK值. The side is chosen by comparing
    // roomId with mLeftStarId. An SVGA that is already playing is only made visible, not
    // restarted.
    private fun startGuardCritAnim(pkAdditionData: PKAdditionData) {
        if (pkAdditionData.guard_type > 0) {
            LayoutOtherLemon?.visibility = View.VISIBLE
            LayoutSelfLemon?.visibility = View.VISIBLE
            mHandler.removeCallbacks(showLemonRunnable)
            mHandler.removeCallbacks(hideGuardCritRunnable)
            val text = when (pkAdditionData.guard_type) {
                GuardImageHead.GUARD_TYPE_STAR -> "星守"
                GuardImageHead.GUARD_TYPE_KING -> "王守"
                GuardImageHead.GUARD_TYPE_GOD -> "神守"
                else -> ""
            } + "暴击" + pkAdditionData.rate + "倍，+" + pkAdditionData.addition + "PK值"
            if (pkAdditionData.roomId == mLeftStarId) {
                if (!sivSelfGuardCrit.isAnimating) {
                    playSvag(sivSelfGuardCrit, "pk_guard_crit.svga", 0)
                } else {
                    sivSelfGuardCrit?.visibility = View.VISIBLE
                }
                sivOtherGuardCrit?.visibility = View.GONE
                tvSelfGuardCrit.text = text
                tvSelfGuardCrit.visibility = View.VISIBLE
                tvOtherGuardCrit.visibility = View.INVISIBLE
                // Only the crit side's lemon stays visible and scales. Both lemons come back after
                // 1200 ms, and the crit views hide after 3000 ms.
                LayoutOtherLemon?.visibility = View.INVISIBLE
                startPkLemonScaleAnimation(WIN_SELF)
            } else {
                 if (!sivOtherGuardCrit.isAnimating) {
                    playSvag(sivOtherGuardCrit, "pk_guard_crit.svga", 0)
                } else {
                    sivOtherGuardCrit?.visibility = View.VISIBLE
                }
                sivSelfGuardCrit?.visibility = View.GONE
                tvOtherGuardCrit.text = text
                tvSelfGuardCrit.visibility = View.INVISIBLE
                tvOtherGuardCrit.visibility = View.VISIBLE
                LayoutSelfLemon?.visibility = View.INVISIBLE
                startPkLemonScaleAnimation(WIN_OTHER)
            }
            mHandler.postDelayed(showLemonRunnable, 1200)
            mHandler.postDelayed(hideGuardCritRunnable, 3000)
        }
    }

    // Hides both crit SVGAs and labels; the text views go INVISIBLE so they keep their space.
    private fun stopGuardCritAnim() {
        sivSelfGuardCrit?.visibility = View.GONE
        sivSelfGuardCrit?.stopAnimation(true)
        sivOtherGuardCrit?.visibility = View.GONE
        sivOtherGuardCrit?.stopAnimation(true)
        tvSelfGuardCrit?.visibility = View.INVISIBLE
        tvOtherGuardCrit?.visibility = View.INVISIBLE
    }

    // Empty until the first status response. The stop request, arena scoring and the
    // beheading-success check all send or compare this value.
    var lianMaiId = ""
    // Fetches the current PK state with up to three retries. Success caches the id and the status,
    // derives and publishes the mode, and shows the arena entry dialog in arena mode. Timing and
    // arena modes then rebuild the stage UI from game_status.status; when that status is absent,
    // no info request follows and the ids stay as they were. Friend mode takes the ids from single
    // streams or star_ids and requests info with stage -1.
    fun requestLianMaiStatus() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Lava_V2(), ApiV2Service::class.java)
                .requestLianMaiStatus(LiveCommonData.getRoomId())
                .retry(3)
                .setTag(TAG)
                .enqueue(object : NetCallBack<LianMaiStatusResult>() {
                    override fun onRequestSuccess(result: LianMaiStatusResult?) {
                        result?.also { rst ->
                            lianMaiId = rst.id
                            UserCache.lianMaiStatus = rst

                            mode = getLianMaiMode(rst)
                            LiveCommonData.setLianmaiPkMode(mode)
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PK_MODE_NOTIFY, mode)
                            if (mode == LiveCommonData.MODE_ARENA_PK) {
                                layoutArenaScore?.visibility = GONE
                                showArenaSvgaDialog(rst.arena?.processPenalty ?: "", rst.arena?.resultPenalty ?: "")
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CHANGE_ROOMCONTROLLER_BG, R.drawable.room_pk_bg)
                            } else {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CHANGE_ROOMCONTROLLER_BG, R.drawable.room_pk_bg)
                            }

                            if (mode == LiveCommonData.MODE_TIMING_PK || mode == LiveCommonData.MODE_ARENA_PK) {
                                setTimingPkUi()
                                rst.game_status?.status?.also {
                                    showPKTips()
                                    // surplus is the remaining time of the stage in seconds:
                                    // startCountDown multiplies it by 1000, and showCritTime
                                    // receives the same value.
                                    val stage = it.stage
                                    val surplus = it.surplus
                                    setArenaPunishStageContent(stage)
                                    when (stage) {
                                        PK_PRE -> {
                                            setContentColor(Color.WHITE)
                                            tvPkContent.text = PREPARE_TXT
                                            imageViewConnect.setGoneWithTag()
                                            layoutTopic?.setBackgroundResource(R.drawable.icon_pk_time_bg)
                                            startCountDown(surplus.toLong())
                                            setTopicMarginTop(0)
                                            showPkResult(WIN_HIDE)
                                        }
                                        PK_ING -> {
                                            LayoutPkProgress.setVisibleWithTag()
                                            setTopicMarginTop(16)
                                            tvPkContent.text = PKING_TXT
                                            imageViewConnect.setGoneWithTag()
                                            startCountDown(surplus.toLong())
                                            // Joining in the middle of a crit window resumes the
                                            // crit timer with the same remaining time.
                                            if (rst.critTimeFlag) {
                                                showCritTime(surplus.toLong())
                                            }
                                            // The crit type already reached hides tip 0 for a
                                            // first gift, or hides both tips and the whole tips
                                            // view for a buff.
                                            if (rst.critType == PK_FIRST) {
                                                pkTips.hideTips(0)
                                            } else if (rst.critType == PK_BUFF) {
                                                pkTips.hideTips(1)
                                                pkTips.hideTips(0)
                                                pkTips.visibility = View.GONE
                                            }
                                            showPkResult(WIN_HIDE)
                                        }
                                        PK_PUNISH -> {
                                            LayoutPkProgress.setVisibleWithTag()
                                            setTopicMarginTop(16)
                                            stopAllAnim()
                                            setContentColor(Color.parseColor("#FFFFFFFF"))
                                            layoutTopic?.setBackgroundResource(R.drawable.icon_pk_time_bg)
                                            tvPkContent.text = PUNUSHING_TXT
                                            imageViewConnect.setGoneWithTag()
                                            startCountDown(surplus.toLong())
                                        }
                                    }
                                    // Needs both ids and totals, so the info request follows once
                                    // the stage is known. The stage is passed on so initPkResult
                                    // can rebuild the farewell result.
                                    requestLianMaiInfo(rst.id, stage)
                                }
                            } else if (mode == LiveCommonData.MODE_FRIEND_PK) {
                                setFriendPkUi()
                                val uList = rst.star_ids
                                if (judgeUseSingleStream()) {
                                } else {
                                    // star_ids fill the sides only when single streams did not;
                                    // the first id goes left and the second right, and a shorter
                                    // list leaves both ids unchanged.
                                    if (uList.size >= 2) {
                                        mLeftStarId = uList[0]
                                        mRightStarId = uList[1]
                                    }
                                }
                                requestLianMaiInfo(rst.id, -1)
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_MODE_FREEDOM_NOTIFY)
                            }
                            tvPkContent.isSelected = true
                        }
                    }

                    override fun onRequestFailure(result: LianMaiStatusResult?) {
                        // Replaces the cached status with whatever the failure carries, which may
                        // be null.
                        UserCache.lianMaiStatus = result
                    }
                })
    }

    private fun setContentColor(color:Int){
        tvPkContent?.setTextColor(color)
        tvCountDown?.setTextColor(color)
    }

    // Loads both anchors' data. The rank request for three entries per side is sent on success and
    // on failure, before this response is applied. A report event is logged, and any list size
    // other than 2 is logged and ignored.
    private fun requestLianMaiInfo(lianMai_id: String, stage: Int) {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Lava_V2(), ApiV2Service::class.java)
                .requestLianMaiInfo(lianMai_id).setTag(TAG).retry(3).enqueue(object : NetCallBack<LianMaiInviteResult>() {
                    override fun onRequestSuccess(result: LianMaiInviteResult?) {
                        requestLianMaiRank(lianMai_id, 3)
                        result?.also {
                            val param = EventParam()
                            param.event = pk_view
                            param.event_type = pk_view_requestLianMaiInfo
                            param.content = "requestLianMaiInfo:$it"
                            MemeReporter.instance.i(param)
                            val size = it.getDataList().size
                            if (size != 2) {
                                LogUtils.e(TAG, "LianMaiInfo主播数量异常：$size")
                                return
                            }
                            var leftUserInfo: LianMaiInviteResult.Data? = null
                            var rightUserInfo: LianMaiInviteResult.Data? = null
                            // 使用单流
                            if (judgeUseSingleStream()) {
                                mlianMaiInfo?.also {
                                    // With single streams the ids are already set; the entry whose
                                    // invite_id equals mLeftStarId feeds the left progress, result
                                    // and card, and the other becomes rightUserInfo.
                                    if (mLeftStarId == result.dataList[0].invite_id) {
                                        setPkProgress(result.dataList[0].timing_pk_total, result.dataList[1].timing_pk_total)
                                        initPkResult(result.dataList[0].timing_pk_total, result.dataList[1].timing_pk_total, stage)
                                        bindPkInfo(result.dataList[0], result.dataList[1])
                                        rightUserInfo = result.dataList[1]
                                    } else {
                                        setPkProgress(result.dataList[1].timing_pk_total, result.dataList[0].timing_pk_total)
                                        initPkResult(result.dataList[1].timing_pk_total, result.dataList[0].timing_pk_total, stage)
                                        bindPkInfo(result.dataList[1], result.dataList[0])
                                        rightUserInfo = result.dataList[0]
                                    }
                                }
                            } else {
                                leftUserInfo = result.dataList[0]
                                rightUserInfo = result.dataList[1]
                                // Without single streams, entry 0 goes left when its invite_id
                                // equals its own star_id, otherwise entry 1 does. In both cases
                                // mLeftStarId takes one entry's invite_id and mRightStarId that
                                // entry's star_id. For [{invite 10, star 10}, {invite 10, star
                                // 20}] left is 10 and right is 20, with entry 0's total on the
                                // left.
                                if (result.dataList[0].invite_id == result.dataList[0].star_id) {
                                    mLeftStarId = result.dataList[1].invite_id
                                    mRightStarId = result.dataList[1].star_id
                                    setPkProgress(result.dataList[0].timing_pk_total, result.dataList[1].timing_pk_total)
                                    initPkResult(result.dataList[0].timing_pk_total, result.dataList[1].timing_pk_total, stage)
                                    bindPkInfo(result.dataList[0], result.dataList[1])
                                } else {
                                    mLeftStarId = result.dataList[0].invite_id
                                    mRightStarId = result.dataList[0].star_id
                                    setPkProgress(result.dataList[1].timing_pk_total, result.dataList[0].timing_pk_total)
                                    initPkResult(result.dataList[1].timing_pk_total, result.dataList[0].timing_pk_total, stage)
                                    bindPkInfo(result.dataList[1], result.dataList[0])
                                }
                            }
                            startPkAnimation()

                            // The local rightUserInfo shadows the field, so the field is written
                            // through this@RoomPkView. In single-stream mode leftUserInfo stays
                            // null and the follow button targets the right anchor. Otherwise it
                            // targets the right anchor when entry 0 is this room's star, and entry
                            // 0's anchor when it is not.
                            this@RoomPkView.rightUserInfo = rightUserInfo
                            if (judgeUseSingleStream()) {
                                rightUserInfo?.let { bindFollow(it, FOLLOW_RIGHT) }
                            } else {
                                leftUserInfo?.let {
                                    if (LiveCommonData.getStarId() == it.star_id) {
                                        rightUserInfo?.let { bindFollow(it, FOLLOW_RIGHT) }
                                    } else {
                                        bindFollow(it, FOLLOW_LEFT)
                                    }
                                }
                            }

                            // A non-zero fall_behind means a beheading is in progress when the
                            // data arrives, so its timer restarts on the right side with the
                            // server's remaining time.
                            it.emergency_info?.apply {
                                if (fall_behind != 0L) {
                                    stopDeheadTime()
                                    startDeHeadTime(mLeftStarId == fall_behind, surplus)
                                }
                            }
                        }
                    }

                    override fun onRequestFailure(result: LianMaiInviteResult?) {
                        requestLianMaiRank(lianMai_id, 3)
                    }
                })
    }

    // The button is hidden for an anchor the user already follows and gets no new listener then.
    // Otherwise a tap needs a login, hides the button and runs the follow command. The layout's
    // left margin and name label are set in both cases.
    private fun bindFollow(pkInfo: LianMaiInviteResult.Data, followOrientation: Int) {
        if (FollowedStarUtils.isMyFavStar(pkInfo.star_id)) {
            ivPkFollow.visibility = View.GONE
        } else {
            ivPkFollow.setVisibleWithTag()
            ivPkFollow.setOnClickListener {
                if (!UserUtils.checkLogin()) {
                    return@setOnClickListener
                }
                ivPkFollow.visibility = View.GONE
                CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR, context, pkInfo.star_id, pkInfo.nick_name, pkInfo.pic_url, pkInfo.pic_url,
                        LiveCommonData.getRealVisitorCount(), LiveCommonData.getFollowers(), LiveCommonData.getIsLive(), Finance()))
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b035")
            }
        }

        val layoutParams = layoutFollowPk.layoutParams as ConstraintLayout.LayoutParams
        when(followOrientation) {
            FOLLOW_LEFT -> layoutParams.leftMargin = DisplayUtils.dp2px(6)
            FOLLOW_RIGHT -> {
                layoutParams.leftMargin = DisplayUtils.widthPixels / 2 + DisplayUtils.dp2px(6)
            }
        }

        tvPkName.text = pkInfo.nick_name
        tvPkName.requestLayout()
        layoutFollowPk.layoutParams = layoutParams
        layoutFollowPk.setVisibleWithTag()
    }

    // size limits the entries per anchor, and requestLianMaiInfo passes 3. A failed response is
    // ignored, so the lists keep their previous content.
    private fun requestLianMaiRank(lianMai_id: String, size: Int) {
        val pkRank = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite(), ApiHostService::class.java)
                .getLianMaiRank(lianMai_id, size)
                .setTag(TAG)
                .retry(3)
        pkRank.enqueue(object : NetCallBack<DataMapResult<String, ArrayList<LianMaiRankResult.User>>>() {
            override fun onRequestSuccess(result: DataMapResult<String, ArrayList<LianMaiRankResult.User>>?) {
                result?.also { rst ->
                    handleLianMaiRank(rst.map)
                }
            }

            override fun onRequestFailure(result: DataMapResult<String, ArrayList<LianMaiRankResult.User>>?) {
            }
        })
    }

    // Marks each side's first user as MVP. When both sides have one, only the higher score keeps
    // it and a tie favours the left: left 300 against right 500 leaves the right one as MVP. The
    // adapters update on a posted task, and only when this room's star is one of the two ids;
    // otherwise the rows keep their old data.
    private fun handleLianMaiRank(map: Map<String, ArrayList<LianMaiRankResult.User>>) {
        val selfTop = map[mLeftStarId.toString()]
        val otherTop = map[mRightStarId.toString()]
        var selfFirst: LianMaiRankResult.User? = null
        var otherFirst: LianMaiRankResult.User? = null
        if (selfTop != null && selfTop.size > 0) {
            selfFirst = selfTop[0]
            selfFirst!!.isMvp = true
        }
        if (otherTop != null && otherTop.size > 0) {
            otherFirst = otherTop[0]
            otherFirst!!.isMvp = true
        }
        if (selfFirst != null && otherFirst != null) {
            if (selfFirst.score >= otherFirst.score) {
                selfFirst.isMvp = true
                otherFirst.isMvp = false
            } else {
                selfFirst.isMvp = false
                otherFirst.isMvp = true
            }
        }
        mHandler.post {
            if (LiveCommonData.getStarId() == mLeftStarId) {
                mSelfAdapter.setData(map[mLeftStarId.toString()])
                mCenterAdapter.sortCenterData(mSelfAdapter.mData)
                mOtherAdapter.setData(map[mRightStarId.toString()])
            } else if (LiveCommonData.getStarId() == mRightStarId) {
                mSelfAdapter.setData(map[mLeftStarId.toString()])
                mCenterAdapter.sortCenterData(mSelfAdapter.mData)
                mOtherAdapter.setData(map[mRightStarId.toString()])
            }
        }
    }

    // Only the farewell stage shows a result. A higher left total is WIN_SELF, a higher right
    // total WIN_OTHER and equal totals a draw. Friend mode passes -1 and gets none.
    private fun initPkResult(selfLemon: Int, otherLemon: Int, stage: Int) {
        if (stage == PK_PUNISH) {
            if (selfLemon > otherLemon) {
                showPkResult(WIN_SELF)
            } else if (otherLemon > selfLemon) {
                showPkResult(WIN_OTHER)
            } else {
                showPkResult(WIN_BOTH)
            }
        }
    }

    // Updates both scores and the bar split. A side scales only when its formatted text changes,
    // so two values that format to the same text do not animate.
    private fun setPkProgress(selfLemon: Int, otherLemon: Int) {
        val lastLeftLemon = tvSelfLemon.text.toString()
        val lastRightLemon = tvOtherLemon.text.toString()
        val leftLemon = StringUtils.formatNumber(selfLemon.toLong())
        val rightLemon = StringUtils.formatNumber(otherLemon.toLong())

        val isSame1 = lastLeftLemon == leftLemon
        if (!isSame1) {
            startPkLemonScaleAnimation(WIN_SELF)
        }
        val isSame2 = lastRightLemon == rightLemon
        if (!isSame2) {
            startPkLemonScaleAnimation(WIN_OTHER)
        }

        tvSelfLemon.text = leftLemon
        tvOtherLemon.text = rightLemon

        // Falls back to dp2px(360) while the bar has not been laid out yet and reports a width of
        // 0.
        var totalWidth = LayoutPkProgress.width
        if (totalWidth == 0) totalWidth = DisplayUtils.dp2px(360)
        val leftLayoutParams = selfProgress.layoutParams
        val translationDistance = DisplayUtils.dp2px(80) / 2f
        // Equal scores, which include 0 against 0, or an unknown id split the bar in half, so the
        // division below never has a zero denominator. Otherwise the left width is its share of
        // the total: with total 1000 px, left 300 and right 700 it is 300 px. The result is
        // clamped to between minWidth and total minus minWidth.
        if (selfLemon == otherLemon || mLeftStarId == 0L || mRightStarId == 0L) {
            leftLayoutParams.width = totalWidth / 2
            sivFace.translationX = totalWidth / 2f - translationDistance
            bindPkingFace(PK_EQUALS)
        } else {
            var currentWith = (totalWidth * (selfLemon.toFloat() / (selfLemon + otherLemon))).toInt()
            if (currentWith >= totalWidth - minWidth) {
                currentWith = totalWidth - minWidth
            } else if (currentWith <= minWidth) {
                currentWith = minWidth
            }
            leftLayoutParams.width = currentWith
            // The face sits on the split point, moved back by half of an 80 dp width so that it is
            // centred there.
            sivFace.translationX = currentWith - translationDistance
            if (selfLemon > otherLemon) {
                bindPkingFace(PK_GUZHANG)
            } else {
                bindPkingFace(PK_JIAYOU)
            }
        }
        selfProgress.layoutParams = leftLayoutParams

        // The stripes follow the split: the left one keeps a right margin of the remaining width,
        // and the right one starts at the left width.
        val imageViewLeftLayoutParams = imageViewLeft.layoutParams as? RelativeLayout.LayoutParams
        imageViewLeftLayoutParams?.setMargins(0, 0, totalWidth - leftLayoutParams.width, 0)
        imageViewLeft.layoutParams = imageViewLeftLayoutParams
        imageViewLeft.setImageResource(R.drawable.room_pk_stripe_left)

        val imageViewRightLayoutParams = imageViewRight.layoutParams as? RelativeLayout.LayoutParams
        imageViewRightLayoutParams?.setMargins(leftLayoutParams.width, 0, 0, 0)
        imageViewRight.layoutParams = imageViewRightLayoutParams
        imageViewRight.setImageResource(R.drawable.room_pk_stripe_right)
    }

    // Delay in milliseconds between the centre result appearing and the per-side icons taking
    // over.
    val CENTRE_SHOW_TIEM = 3000.toLong()

    // Face states handed to bindPkingFace: leading, trailing, crit or beheading, and the loss and
    // win faces used by showPkResult.
    val PK_GUZHANG = 1
    val PK_JIAYOU = 2
    val PK_DACALL = 3
    val PK_KELIAN = 4
    val PK_GUILIAN = 5

    // Each call loads three_pk_tumb.svga into sivFace with loops 0 and keeps the view visible when
    // it finishes.
    private fun bindPkingFace(status: Int) {
        playSvag(sivFace, "three_pk_tumb.svga",0, false)
    }


    /**
     * 判断PK类型
     */
    private fun getLianMaiMode(result: LianMaiStatusResult): Int {
        // The checks run in order. An INVITE type with game NONE is friend PK, and game
        // PKTYPE_TIMING is timing PK whatever the type. Only when type and game both equal
        // PKTYPE_ARENA is it arena PK; anything else falls back to timing PK.
        if (result.type == "INVITE" && result.game == "NONE") {
            return LiveCommonData.MODE_FRIEND_PK
        }
        if (result.game == LianmaiHelper.PKTYPE_TIMING /* TIMEING PK*/) {
            return LiveCommonData.MODE_TIMING_PK
        }

        // 擂台赛
        if (result.type == LianmaiHelper.PKTYPE_ARENA && result.game == LianmaiHelper.PKTYPE_ARENA) {
            return LiveCommonData.MODE_ARENA_PK
        }

        return LiveCommonData.MODE_TIMING_PK
    }

    // Shows the countdown, rank and lemon blocks for timing and arena PK, and hides the stop
    // button for both anchor and viewers.
    private fun setTimingPkUi() {
        this.setVisibleWithTag()
        tvStopLianmai.setGoneWithTag()
        enterRoomLayout.setVisibleWithTag()

        LayoutLemon.setVisibleWithTag()
        LayoutPkRank.setVisibleWithTag()
        layoutTopic.setVisibleWithTag()
        setTopicMarginTop(16)
        LayoutCountDown.setVisibleWithTag()
    }

    // Friend PK has no score. The countdown and rank blocks hide, the result is cleared and a
    // fixed connected label is shown. Only the anchor broadcasting in their own room gets the stop
    // button, and their follow layout is moved down by a top margin.
    private fun setFriendPkUi() {
        this.setVisibleWithTag()
        if (LiveCommonData.isSelfRoomLive()) {
            tvStopLianmai.setVisibleWithTag()
            val layoutParams = layoutFollowPk.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(0, 14.dp, 0, 0)
            layoutFollowPk.layoutParams = layoutParams
        } else {
            tvStopLianmai.setGoneWithTag()
        }
        enterRoomLayout.setVisibleWithTag()

        layoutTopic.setVisibleWithTag()
        LayoutPkRank.setGoneWithTag()
        showPkResult(WIN_HIDE)
        setTopicMarginTop(0)
        LayoutCountDown.setGoneWithTag()
        tvPkContent.text = "主播连麦中..."
        imageViewConnect.setVisibleWithTag()

    }

    // Overwrites all four margins, with top as given and the others 0, and sets the width, which
    // defaults to wrap_content.
    fun setTopicMarginTop(top: Int, width: Int = ViewGroup.LayoutParams.WRAP_CONTENT) {
        val layoutParams = layoutTopic.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(0, top.dp, 0, 0)
        layoutParams.width = width
        layoutTopic?.layoutParams = layoutParams
    }

    // Hiding the view also hides the punishment panel and every child of layoutPkContent. Making
    // it visible again does not restore them; setTimingPkUi, setFriendPkUi and the stage handlers
    // show the ones they need.
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.GONE) {
            layoutArenaPunish.visibility = View.GONE
            (0 until layoutPkContent.childCount).forEach {
                layoutPkContent.getChildAt(it)?.visibility = View.GONE
            }
        }
    }

    override fun roomDataLoad(refresh: Boolean) {  }

    // Converts seconds to milliseconds and cancels any running count before restarting the shared
    // worker with the new total. A tick at 125 s left shows 02:05, and onFinish shows 00:00.
    private fun startCountDown(surplus: Long) {
        stopCountDown()
        var remainTime = surplus * 1000
        countDownStartTime = remainTime
        if (countDownWorker == null) {
            countDownWorker = object : CountDownWorker(remainTime, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Ticks that arrive within 500 ms of the start time are skipped, so the first
                    // tick does not overwrite the label just after start. The worker is built once,
                    // so it reads the start time of the latest call from countDownStartTime.
                    if (countDownStartTime - millisUntilFinished < 500) {
                        return
                    }
                    val seconds = millisUntilFinished / 1000
                    tvCountDown?.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
                }

                override fun onFinish() {
                    tvCountDown?.text = "00:00"
                }
            }
        }
        countDownWorker?.start(remainTime)
    }

    private fun stopCountDown() {
        countDownWorker?.cancel()
    }

    // Replaces the normal countdown with the crit timer: the countdown text hides, the crit box
    // and looping crit background show, and pkTime runs for the given time.
    private fun showCritTime(time: Long) {
        stopCritTime()
        tvCountDown?.visibility = View.GONE
        tvPkContent?.text = "暴击时刻"
        imageViewConnect.setGoneWithTag()
        setContentColor(Color.WHITE)
        imgEndTime?.visibility = View.VISIBLE
        imgEndTime?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_pk_time_box))
        pkTime?.visibility = View.VISIBLE
        svgaCritbg?.visibility = View.VISIBLE
        layoutTopic?.setBackgroundResource(R.drawable.icon_pk_time_bg)
        pkTime?.start(time)
        playSvag(svgaCritbg, "pk_end_time.svga", 0)
        bindPkingFace(PK_DACALL)
        isCritTime = true
    }

    // Moves the beheading marker to a left margin of 94 or 264 passed through .dp, then shows the
    // beheading timer in PKTimeView.STYLE_BEHEADED with a looping background. A timer that is
    // already running is stopped first.
    private fun startDeHeadTime(isLeft: Boolean = true, time: Int = 30) {
        stopDeheadTime()
        imDeHead.setVisibleWithTag()
        val layoutParams = imDeHead.layoutParams as? RelativeLayout.LayoutParams
        layoutParams?.also {
            it.leftMargin = (if (isLeft) 94 else 264).dp
            imDeHead.layoutParams = it
        }
        tvCountDown?.visibility = View.GONE
        tvPkContent?.text = "斩杀时刻"
        imageViewConnect.setGoneWithTag()
        setContentColor(Color.WHITE)
        imgEndTime?.visibility = View.VISIBLE
        imgEndTime?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_behead_time))
        pkTime?.visibility = View.VISIBLE
        svgaCritbg?.visibility = View.VISIBLE
        layoutTopic?.setBackgroundResource(R.drawable.icon_pk_time_bg)
        pkTime?.start(time.toLong(), PKTimeView.STYLE_BEHEADED)
        playSvag(svgaCritbg, "pk_dehead_time.svga", 0)
        bindPkingFace(PK_DACALL)
        isDeHeadTime = true
    }

    private fun showDeHeadResult(isLeft: Boolean = true) {
        // The flag is set before anything else so that hide requests made before playback are
        // ignored.
        needPlayDeheadMp4 = true
        imDeHead.setGoneWithTag()
        mp4HeadAnim.setVisibleWithTag()
        mp4HeadAnim?.setAnimListener(this)
        val layoutParams = mp4HeadAnim.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.also {
            it.leftMargin = (if (isLeft) 0 else 180).dp
            mp4HeadAnim.layoutParams = it
        }
        // The file check and copy run on an IO thread. On a call where the asset is not yet in the
        // cache folder, it is copied first. Playback starts once the file exists.
        Manager.instance().executeIO {
            val mp4Template = File(ShowConfig.getMp4CacheFolderPath() + File.separator + "dehead.mp4")
            if (!mp4Template.exists()) {
                FileUtils.copyAssetsFile(context, File(ShowConfig.getMp4CacheFolderPath()), "mp4" + File.separator + "dehead.mp4")
                LogUtils.d(TAG, mp4Template.absolutePath + "斩杀动画copying...")
            }else{
                LogUtils.d(TAG, mp4Template.absolutePath + "斩杀动画已经存在")
            }
            // Playback starts only if the file now exists and the flag is still true; a
            // stopPlayDehead in between clears the flag and sends this to the else branch.
            if (mp4Template.exists() && needPlayDeheadMp4) {
                mp4HeadAnim?.stopPlay()
                mp4HeadAnim.setVisibleWithTag()
                mp4HeadAnim?.startPlay(mp4Template)
            } else {
                mp4HeadAnim.stopPlay()
                LogUtils.e(TAG, mp4Template.absolutePath + "斩杀动画播放失败")
                hidePkDeHeadMp4()
            }
        }
    }

    // The flag is cleared before hiding because hidePkDeHeadMp4 skips the hide while it is true.
    private fun stopPlayDehead() {
        needPlayDeheadMp4 = false
        mp4HeadAnim.stopPlay()
        hidePkDeHeadMp4()
    }

    // Undoes showCritTime's view changes and stops its timer and background.
    private fun stopCritTime() {
        isCritTime = false
        tvCountDown?.visibility = View.VISIBLE
        imgEndTime?.visibility = View.GONE
        pkTime?.visibility = View.GONE
        svgaCritbg?.visibility = View.GONE
        pkTime?.stop()
        svgaCritbg?.stopAnimation()
    }

    // Besides stopping the mp4, it clears the beheading view state and resets the label to
    // PKING_TXT.
    private fun stopDeheadTime() {
        stopPlayDehead()
        isDeHeadTime = false
        tvPkContent.text = PKING_TXT
        imageViewConnect.setGoneWithTag()
        imDeHead.setGoneWithTag()
        tvCountDown?.visibility = View.VISIBLE
        imgEndTime?.visibility = View.GONE
        pkTime?.visibility = View.GONE
        svgaCritbg?.visibility = View.GONE
        pkTime?.stop()
        svgaCritbg?.stopAnimation()
    }

    // Sequence: fade in over 500 ms, hold for 3000 ms through an animator with no listener, fade
    // out over 500 ms, 4000 ms in all. The badge then stays VISIBLE at alpha 0 until stopAllAnim
    // hides it.
    private fun showFirst(resId: Int = R.drawable.icon_pk_first_me) {
        val animatorSet = AnimatorSet()
        imgGiftFirst.visibility = View.VISIBLE
        val alpha1 = ObjectAnimator.ofFloat(imgGiftFirst, "alpha", 1f, 0f)
        alpha1.duration = 500
        val alpha2 = ObjectAnimator.ofFloat(imgGiftFirst, "alpha", 0f, 1f)
        alpha2.duration = 500
        val valueAnim = ValueAnimator.ofFloat(0f, 1f)
        valueAnim.duration = 3000
        animatorSet.playSequentially(alpha2, valueAnim, alpha1)
        animatorSet.start()
        imgGiftFirst.setImageResource(resId)
    }

    // With punish true, a running beheading is left alone. handleLianMaiStage passes true on
    // entering the farewell stage, and the farewell branch in requestLianMaiStatus uses the
    // default false. The beheading marker is hidden in both cases.
    private fun stopAllAnim(punish: Boolean = false) {
        arenaEnterAnimDialog?.also {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        sivFace?.stopAnimation(true)
        svgaCritbg?.stopAnimation()
        pkTips.visibility = View.GONE
        imgGiftFirst?.visibility = View.GONE
        pkTime?.stop()
        stopCritTime()
        if (!punish) stopDeheadTime()
        imDeHead.setGoneWithTag()
    }

    // Left card from selfInfo, right card from otherInfo; avatars fall back to the default user
    // image.
    fun bindPkInfo(selfInfo: LianMaiInviteResult.Data, otherInfo: LianMaiInviteResult.Data) {
        ImageUtils.requestImage(rivRed, selfInfo.pic_url, R.drawable.default_room_user)
        ImageUtils.requestImage(rivBlue, otherInfo.pic_url, R.drawable.default_room_user)
        tvSelfName.text = selfInfo.nick_name
        tvOtherName.text = otherInfo.nick_name
    }

    // Subscribes to the room and PK keys handled in onDataChanged. Until this runs, and after
    // roomStopLoad, no PK event reaches the view.
    override fun roomStartLoad() {
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
                .addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this)
                .addObserver(IssueKey.ISSUE_LIANMAI_TIMEING_PK_STAGE, this)
                .addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO, this)
                .addObserver(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, this)
                .addObserver(IssueKey.ISSUE_CRIT_MONMENT, this)
                .addObserver(IssueKey.ISSUE_PK_ADDITION, this)
                .addObserver(IssueKey.ISSUE_LIANMAI_TIMEPK_NUMBER_NOTIFY, this)
                .addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP, this)
                .addObserver(IssueKey.ISSUE_LIANMAI_TIMEPK_PK_RANK_NOTIFY, this)
                .addObserver(IssueKey.ISSUE_CLOSE_LIVE_ROOM, this)
                .addObserver(IssueKey.ISSUE_PK_DEHEAD_START, this)
                .addObserver(IssueKey.ISSUE_PK_DEHEAD_END, this)
                .addObserver(IssueKey.ISSUE_PK_DEHEAD_SUCCESS, this)
                .addObserver(IssueKey.ISSUE_NOTIFY_ARENA_SCORE, this)
    }

    // roomStop resets the views but keeps the subscriptions; roomStopLoad only unsubscribes, and
    // roomDestoryLoad does both and also unregisters the request tag.
    override fun roomStop() { stopPK() }

    override fun roomStopLoad() { DataChangeNotification.getInstance().removeObserver(this) }

    override fun roomDestoryLoad() { onDestory() }

    // Decodes svga/<path> from assets asynchronously and starts it once parsed; loops 0 means it
    // repeats until stopped. The callback is installed at once, before decoding ends. A parse
    // error leaves the view as it was, and on finish the view hides when finishInvisible is true.
    private fun playSvag(view: SVGAImageView, path: String, loops: Int = 1, finishInvisible: Boolean = true, callback: BaseSVGACallback? = null) {
        SVGAParser.shareParser().decodeFromAssets("svga/${path}", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                view.setVideoItem(videoItem)
                view.loops = loops
                view.startAnimation()
            }

            override fun onError() {
            }
        })
        view.callback = object : SVGACallback {
            override fun onPause() {
                callback?.onPause()
            }

            override fun onFinished() {
                if (finishInvisible) {
                    view.visibility = View.GONE
                }
                callback?.onFinished()
            }

            override fun onRepeat() {
                callback?.onRepeat()
            }

            override fun onStep(frame: Int, percentage: Double) {
                callback?.onStep(frame, percentage)
            }
        }
    }

    // A failed or completed mp4 clears the flag first, so the following hide is not skipped.
    override fun onFailed(errorType: Int, errorMsg: String?) {
        needPlayDeheadMp4 = false
        hidePkDeHeadMp4()
    }

    override fun onVideoComplete() {
        needPlayDeheadMp4 = false
        hidePkDeHeadMp4()
    }

    override fun onVideoRender(frameIndex: Int, config: AnimConfig?) { }

    override fun onVideoStart() { }

    // The flag is left as it is here, so a destroy while playback is still wanted does not hide
    // the view.
    override fun onVideoDestroy() {
        hidePkDeHeadMp4()
    }

    // Runs on the main thread and reads the flag when it runs, not when it was requested, so a new
    // showDeHeadResult in between keeps the view.
    private fun hidePkDeHeadMp4() {
        Manager.instance().executeMain {
            if (needPlayDeheadMp4) return@executeMain
            mp4HeadAnim.setGoneWithTag()
        }
    }

    // Debug logging of the animplayer library is off. Its info and debug output goes to LogUtils.d
    // and its errors to LogUtils.e, and the throwable overload logs only the message.
    private fun initLog() {
        ALog.isDebug = false
        ALog.log = object : IALog {
            override fun i(tag: String, msg: String) {
                LogUtils.d(tag, msg)
            }

            override fun d(tag: String, msg: String) {
                LogUtils.d(tag, msg)
            }

            override fun e(tag: String, msg: String) {
                LogUtils.e(tag, msg)
            }

            override fun e(tag: String, msg: String, tr: Throwable) {
                LogUtils.e(tag, msg)
            }
        }
    }

    private fun showPKTips() = Unit
}
