/*
 * Hosts three stream slots for a three-way PK round and drives them from server data and pushed
 * notifications. roomDataLoad subscribes to the PK notification keys and fetches the round info
 * through Retrofit. The result is stored in threePkInfo, which setPkStage, setPlayerInfo,
 * setSupportUser and setScroeNum then read to update the stage label, countdown, player slots and
 * progress bar. A shared Handler and a single CountDownWorker carry the timed work. destory
 * cancels both, stops the streams and unsubscribes, so roomDataLoad must run again before pushes
 * reach this view.
 */
package com.welnotix.android.activity.mobile.room.view.threePk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.ThreePkData
import com.welnotix.android.cloudapi.data.ThreePkresult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LOADING_END
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.Screen
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.dialog.threepk.ThreePkChooseLoardDialog
import com.welnotix.android.widget.dialog.threepk.ThreePkResultDialog
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * Registered with RoomRouter and DataChangeNotification in roomDataLoad, and removed from both in
 * destory.
 */
class ThreePkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), OnDataChangeObserver, ControllerProxy {
    val TAG = "ThreePkView"
    /**
     * Created in init. It carries the delayed choose-dialog task and the delayed entry animation,
     * and destory drops everything still pending on it.
     */
    lateinit var mHandler: Handler
    /**
     * At most one countdown runs at a time, because startTime cancels the previous worker before
     * it creates a new one.
     */
    var counter: CountDownWorker? = null
    /**
     * Decoded entry animation kept after the first parse, so later plays skip decoding. destory
     * clears it.
     */
    var mVideoItem: SVGAVideoEntity? = null
    var chooseLoardDialog: ThreePkChooseLoardDialog? = null
    var resultDialog: ThreePkResultDialog? = null
    /**
     * Makes sure the delayed choose dialog is scheduled at most once per round. Stage 4 resets it
     * so the next round can schedule it again.
     */
    var showChoosePkLoard = false
    /**
     * Null until the first getThreePkIfo call succeeds. The support, score and player-info methods
     * all skip or fall back while it is null.
     */
    var threePkInfo: ThreePkData? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_three_pk_view, this, true)
        // Side flags must be set before any slot is bound or shown.
        setPlayerNum()
        setTag(R.id.tag_keep, 0)
        val layout = this.findViewById<LinearLayout>(R.id.layoutTime)
        // Tapping the timer area opens the notice page through showThreePkDialogHint.
        layout.clickDelay { showThreePkDialogHint() }
        mHandler = Handler()
    }

    /**
     * Surfaces are stored in slot order left, right, right-bottom, which is the same 0, 1, 2
     * indexing that getPlayer and getPlayerParent use.
     */
    fun bindSurface(surfaceLeft: TextureView, surfaceRight: TextureView, surfaceRightBottom: TextureView) {
        this.findViewById<ThreePkPlayer>(R.id.playLeft).surface = surfaceLeft
        this.findViewById<ThreePkPlayer>(R.id.playRight).surface = surfaceRight
        this.findViewById<ThreePkPlayer>(R.id.playRightBottom).surface = surfaceRightBottom
    }

    fun getPlayer(index: Int): TextureView {
        // An out-of-range index is only logged, not thrown. Execution then falls to the else
        // branch, so index 5 returns the right-bottom surface.
        if (index !in 0..2) LogUtils.exceptionStackTrace(TAG, IllegalArgumentException("index should in 0..2"))
        return when (index) {
            // The !! throws if bindSurface has not given this slot a surface yet.
            0 -> this.findViewById<ThreePkPlayer>(R.id.playLeft).surface!!
            1 -> this.findViewById<ThreePkPlayer>(R.id.playRight).surface!!
            else -> this.findViewById<ThreePkPlayer>(R.id.playRightBottom).surface!!
        }

    }

     fun getPlayerParent(index: Int): ThreePkPlayer {
        // Same index rule as getPlayer: anything outside 0..2 is logged and mapped to the
        // right-bottom slot.
        if (index !in 0..2) LogUtils.exceptionStackTrace(TAG, IllegalArgumentException("index should in 0..2"))
        return when (index) {
            0 -> this.findViewById(R.id.playLeft)
            1 -> this.findViewById(R.id.playRight)
            else -> this.findViewById(R.id.playRightBottom)
        }
    }

    private fun setPlayerNum() {
        // The left slot gets 0 and both right slots get 1.
        this.findViewById<ThreePkPlayer>(R.id.playLeft).setIsLeft(0)
        this.findViewById<ThreePkPlayer>(R.id.playRight).setIsLeft(1)
        this.findViewById<ThreePkPlayer>(R.id.playRightBottom).setIsLeft(1)
    }

    /**
     * type is the server status 0..4 and duration is the remaining time in seconds. Every branch
     * except 4 restarts the countdown from duration.
     */
    fun setPkStage(type: Int, duration: Int) {
        when (type) {
            0 -> {
                // In status 0 a duration of zero returns before any timer or dialog, leaving only
                // the progress bar hidden.
                this.findViewById<ThreePkProgressView>(R.id.pkProgress).hideProgressBar()
                if (duration == 0) {
                    return
                }
                // Creates the dialog only when none is held and a fragment activity is current.
                // Otherwise the task does nothing and is not retried.
                val showTask = {
                    if (this.chooseLoardDialog == null) {
                        val fragmentActivity = ActivityManager
                                .instance()
                                .getCurrentFragmentActivitySafety()

                        if (fragmentActivity != null){
                            this.chooseLoardDialog = ThreePkChooseLoardDialog
                                    .showChoosePkLoardDialog(ThreePkChooseLoardDialog.DIALOG_TYPE_CHOOSE, threePkInfo)
                            this.chooseLoardDialog?.show(fragmentActivity.supportFragmentManager, "ThreePkChooseLoardDialog")
                        }
                    }
                }
                if (!showChoosePkLoard) {
                    showChoosePkLoard = true
                    // The dialog appears 3 seconds before the countdown ends. With duration 10 the
                    // delay is (10-3)*1000 = 7000 ms, and with a duration of 3 or less it is
                    // posted with no delay.
                    mHandler.postDelayed({ showTask() }, if (duration > 3) ((duration - 3) * 1000L) else 0)
                }
                this.findViewById<TextView>(R.id.textViewPkStateName).setText("斗地主倒计时")
                // Converts seconds to milliseconds for the countdown.
                startTime(duration * 1000L)
            }
            1 -> {
                this.findViewById<TextView>(R.id.textViewPkStateName).setText("斗地主阶段")
                startTime(duration * 1000L)
            }
            2 -> {
                this.findViewById<TextView>(R.id.textViewPkStateName).setText("告别阶段")
                startTime(duration * 1000L)
            }
            // Status 3 shows the same label and timer as status 2.
            3 -> {
                this.findViewById<TextView>(R.id.textViewPkStateName).setText("告别阶段")
                startTime(duration * 1000L)
            }
            4 -> {
                this.findViewById<TextView>(R.id.textViewPkStateName).setText("欢乐斗地主")
                this.findViewById<TextView>(R.id.tvTime).setText("未开始")
                // Tears down before the reset below. Because destory removes this view as an
                // observer, no further PK pushes arrive until roomDataLoad runs again.
                destory()
                RoomPkRouter.setPkMode(RoomPkRouter.TYPE_SINGLE)
                this.findViewById<ThreePkProgressView>(R.id.pkProgress).hideProgressBar()
                showChoosePkLoard = false
                // Dropping the reference lets the next round's showTask create a fresh dialog.
                this.chooseLoardDialog = null
                LogUtils.i(TAG, "threePkView 告别结束")
                LiveCommonData.removeThreePkRoom(LiveCommonData.getRoomId())
                // Tells other observers to switch the room back to single mode after the local
                // state is cleared.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CHANGE_PKMODE_TO_SINGLE);
            }
        }
    }

    /**
     * Passing false restores the slot defaults but leaves the streams running. roomDataLoad passes
     * false because it has already stopped every playing stream itself.
     */
    fun resetPlayer(needStopStream: Boolean = true) {
        if (needStopStream) {
            stopThreePkPlayer()
        }
        this.findViewById<ThreePkPlayer>(R.id.playLeft).resetPlayer2default()
        this.findViewById<ThreePkPlayer>(R.id.playRight).resetPlayer2default()
        this.findViewById<ThreePkPlayer>(R.id.playRightBottom).resetPlayer2default()
    }

    /**
     * Order matters here: streams are stopped and observers added before the info fetch, so pushes
     * that arrive during the request are not lost. The entry animation is delayed 1000 ms.
     */
    override fun roomDataLoad(forceRefresh: Boolean) {
        // 设置斗地主数据监听回调
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        StreamPlayerManager.StreamPlayer.stopAllPlayingStream()
        // Subscribes to the same seven keys that onDataChanged handles. destory removes them all
        // at once with removeObserver.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_THREE_PK_START, this).addObserver(IssueKey.ISSUE_THREE_PK_REFRESH, this).addObserver(IssueKey.ISSUE_THREE_PK_RESULT, this).addObserver(IssueKey.ISSUE_THREE_PK_END, this).addObserver(IssueKey.ISSUE_THREE_PK_SCORE_CHANGE, this).addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this).addObserver(IssueKey.ISSUE_THREE_PK_SUPPORT_USER, this)
        this.findViewById<ThreePkProgressView>(R.id.pkProgress)?.onStart()
        getThreePkIfo()
        mHandler.postDelayed({ this.playEnterSvga() }, 1000)
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE, Screen.THREE_PK_SCREEN)
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_REFRESH_LOADING, LOADING_END)
        resetPlayer(false)
        // 三Pk房进场统计
        LiveUtils.sendUserEnterRoomEvent(true)
    }

    override fun roomDestoryLoad() {}

    /**
     * The worker ticks once a second and writes the remaining time to tvTime. onFinish is empty,
     * so the last tick's text stays on screen.
     */
    fun startTime(milS: Long) {
        this.counter?.cancel()
        this.counter = object : CountDownWorker(milS, 1 * 1000L) {
            override fun onFinish() {
            }

            override fun onTick(millisUntilFinished: Long) {
                val timeFormat = TimeUtils.msToMinute(millisUntilFinished)
                this@ThreePkView.findViewById<TextView>(R.id.tvTime).setText(timeFormat)
            }
        }
        this.counter?.start()
    }

    fun showThreePkDialogHint() {
        // If no activity can be resolved from the view's context, the tap does nothing.
        val activity = ActivityManager.scanForActivity(this.context)
        if (activity != null) {
            val intent = Intent((activity as Context?)!!, BannerActivity::class.java)
            intent.putExtra("click_url", APIConfig.getWebHost() + "/mobile/notice/10198")
            activity.startActivity(intent)
        }
    }

    override fun roomStartLoad() {

    }

    /**
     * Closes the result dialog first, then tears down streams, timers and subscriptions.
     */
    override fun roomStop() {
        dismissPkResultDialog()
        this.destory()
    }

    override fun roomStopLoad() {
    }

    private fun stopThreePkPlayer() {
        this.findViewById<ThreePkPlayer>(R.id.playLeft).stopPlayer()
        this.findViewById<ThreePkPlayer>(R.id.playRight).stopPlayer()
        this.findViewById<ThreePkPlayer>(R.id.playRightBottom).stopPlayer()
    }

    /**
     * Each piece started elsewhere is undone here: the countdown, the slot streams, the progress
     * view, requests tagged with TAG (the tag getThreePkIfo sets), handler tasks, observer and
     * router registrations, and the animation.
     */
    fun destory(needStopStream: Boolean = true) {
        LogUtils.i(TAG, "threePkView destory")
        this.counter?.cancel()
        resetPlayer(needStopStream)
        this.findViewById<ThreePkProgressView>(R.id.pkProgress).onDestory()
        RetrofitManager.unregister(TAG)
        // The null token removes every pending callback, including a choose-dialog task that has
        // not fired yet and the delayed entry animation.
        mHandler.removeCallbacksAndMessages(null)
        DataChangeNotification.getInstance().removeObserver(this)
        mVideoItem = null
        this.findViewById<SVGAImageView>(R.id.svgaViewEnter).stopAnimation()
        RoomRouter.removeRoomRouter(LiveCommonData.getExtensionType(), this)
    }


    /**
     * Payloads are checked with safe casts, so a value of the wrong type or a null value is
     * ignored for that key.
     */
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            // 斗地主开始
            IssueKey.ISSUE_THREE_PK_START -> {
                this.findViewById<TextView>(R.id.textViewPkStateName).setText("斗地主倒计时")
            }
            // 主播或观众端刷新
            IssueKey.ISSUE_THREE_PK_REFRESH -> {
                getThreePkIfo()
            }
            IssueKey.ISSUE_THREE_PK_RESULT -> {
                var result = value as? ThreePkresult
                if (result != null) {
                    showPkResultDialog(result)
                }
            }
            IssueKey.ISSUE_THREE_PK_END -> {
                // An end push takes the same path as a fetched status of 4. The zero duration is
                // unused by that branch.
                this.setPkStage(4, 0)
                LogUtils.i(TAG, "push setPkStage end")
            }
            IssueKey.ISSUE_THREE_PK_SCORE_CHANGE -> {
                var result = value as? ThreePkresult
                if (result != null) {
                    setScroeNum(result)
                }
            }
            IssueKey.ISSUE_ROOM_ONDESTORY -> {
                this.destory()
            }
            IssueKey.ISSUE_THREE_PK_SUPPORT_USER -> {
                var supportStar = value as? ThreePkresult.SupportStar
                if (supportStar != null) {
                    setSupportUser(supportStar)
                }

            }
            else -> {}
        }
    }

    /**
     * Chooses the slot that shows the supporters. The room's own star, or a missing threePkInfo,
     * maps to slot 0. With one right star, a match gives 1 and anything else gives 0. With two
     * right stars, a match on the first gives 1 and anything else gives 2.
     */
    fun setSupportUser(supportStar: ThreePkresult.SupportStar) {
        var playerIndex = 0
        if (supportStar.star_id != LiveCommonData.getStarId().toString()) {
            if (this.threePkInfo != null) {
                if (this.threePkInfo!!.rightStars.size == 1) {
                    playerIndex = if (this.threePkInfo!!.rightStars.get(0).uid.toString() == supportStar.star_id) {
                        1
                    } else {
                        0
                    }
                } else if (this.threePkInfo!!.rightStars.size == 2) {
                    playerIndex = if (this.threePkInfo!!.rightStars.get(0).uid.toString() == supportStar.star_id) {
                        1
                    } else {
                        2
                    }
                }
            }
        }


        // A null supporter list still clears the slot, because an empty list is passed on.
        var supportUser = arrayListOf<String>()
        supportStar.supporter?.forEach {
            supportUser.add(it.avatar)
        }
        this.getPlayerParent(playerIndex).showUsers(supportUser)

    }


    /**
     * The left score always goes to slot 0. Right scores are written only when there are exactly
     * one or two right stars. The progress bar updates only when exactly two farmers are present,
     * and it combines the lord's score with threePkInfo.
     */
    fun setScroeNum(pkResult: ThreePkresult) {
        this.getPlayerParent(0).showPkNum(pkResult.leftStar.score, false)
        if (pkResult.rightStars != null) {
            if (pkResult.rightStars.size == 1) {
                this.getPlayerParent(1).showPkNum(pkResult.rightStars[0].score, false)
            } else if (pkResult.rightStars.size == 2) {
                this.getPlayerParent(1).showPkNum(pkResult.rightStars[0].score, false)
                this.getPlayerParent(2).showPkNum(pkResult.rightStars[1].score, false)
            }
        }
        if (pkResult.farmers.size == 2) {
            this.findViewById<ThreePkProgressView>(R.id.pkProgress).setScore(this.threePkInfo, pkResult.loard.score, pkResult.farmers[0].score, pkResult.farmers[1].score)
        }
    }

    private fun showPkResultDialog(pkResult: ThreePkresult) {
        // A new dialog is built for each result push. dismissPkResultDialog only acts on the one
        // stored here.
        resultDialog = ThreePkResultDialog.getPkResultDialogDialog(pkResult)
        val fragmentActivity = ActivityManager.instance().getCurrentFragmentActivitySafety()
        if (fragmentActivity != null) {
            if (resultDialog != null) {
                resultDialog!!.show(fragmentActivity.supportFragmentManager, "resultDialog")
            }
        }

    }

    private fun dismissPkResultDialog() {
        if (resultDialog != null) {
            // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
            // state, where a plain dismiss would throw.
            resultDialog!!.dismissAllowingStateLoss()
        }
        resultDialog = null
    }

    /**
     * The request is retried up to 3 times. Tagging it with TAG lets destory unregister it, and a
     * null response leaves the current state untouched.
     */
    fun getThreePkIfo() {
        var hostUrl: String = APIConfig.getAPIHost_Cryolite_V2();
        var call = RetrofitManager.getApiService(hostUrl, ApiV2Service::class.java).getThreePkInfo(LiveCommonData.getRoomId())
        var request = call.retry(3)
        request.setTag(TAG).setClass(ThreePkData::class.java).enqueue({ t: ThreePkData? ->
            if (t != null) {
                // The field is assigned before setPkInfo because setPlayerInfo reads this field,
                // not its parameter.
                threePkInfo = t
                t.setIndexName()
                setPkInfo(t)
            }
        })
    }

    /**
     * Publishes the data to RoomPkRouter first, then applies the stage and countdown, then binds
     * the players.
     */
    fun setPkInfo(threePkInfo: ThreePkData) {
        RoomPkRouter.setThreePkData(threePkInfo)
        this.setPkStage(threePkInfo.status, threePkInfo.surplus)
        LogUtils.i("threepk", "status:" + threePkInfo.status + "  surplus:" + threePkInfo.surplus)
        this.setPlayerInfo()
    }

    fun setPlayerInfo() {

        // Bound from the stored field. With status 0 the progress bar is hidden; otherwise a
        // missing lord or farmer counts as a score of 0.
        if (this.threePkInfo != null) {
            this.getPlayerParent(0).bindStarInfo(this.threePkInfo!!.leftStar, this.threePkInfo!!.status, 0)
            if (this.threePkInfo!!.rightStars != null) {
                if (this.threePkInfo!!.rightStars.size == 1) {
                    this.getPlayerParent(1).bindStarInfo(this.threePkInfo!!.rightStars.get(0), this.threePkInfo!!.status, 1)
                } else if (this.threePkInfo!!.rightStars.size == 2) {
                    this.getPlayerParent(1).bindStarInfo(this.threePkInfo!!.rightStars.get(0), this.threePkInfo!!.status, 1)
                    this.getPlayerParent(2).bindStarInfo(this.threePkInfo!!.rightStars.get(1), this.threePkInfo!!.status, 2)
                }
            }
            if (this.threePkInfo!!.status == 0) {
                this.findViewById<ThreePkProgressView>(R.id.pkProgress).hideProgressBar()
            } else {
                this.findViewById<ThreePkProgressView>(R.id.pkProgress).setScore(threePkInfo, this.threePkInfo!!.loard?.score
                        ?: 0, this.threePkInfo!!.farmer1?.score
                        ?: 0, this.threePkInfo!!.farmer2?.score ?: 0)
            }
        }
    }

    /**
     * On a replay the cached entity is played once. Otherwise the asset is decoded first, and a
     * decode error leaves the animation unplayed.
     */
    private fun playEnterSvga() {
        if (mVideoItem != null) {
            this.findViewById<SVGAImageView>(R.id.svgaViewEnter)?.setLoops(1)
            this.findViewById<SVGAImageView>(R.id.svgaViewEnter)?.setVideoItem(mVideoItem)
            this.findViewById<SVGAImageView>(R.id.svgaViewEnter)?.startAnimation()
            return
        }
        SVGAParser.shareParser().decodeFromAssets("svga/threePkEnter.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // Cached so the next call takes the early-return path above.
                mVideoItem = videoItem
                this@ThreePkView.findViewById<SVGAImageView>(R.id.svgaViewEnter).setVideoItem(videoItem)
                this@ThreePkView.findViewById<SVGAImageView>(R.id.svgaViewEnter)?.setLoops(1)
                this@ThreePkView.findViewById<SVGAImageView>(R.id.svgaViewEnter)?.startAnimation()
            }

            override fun onError() {}
        })
    }
}
