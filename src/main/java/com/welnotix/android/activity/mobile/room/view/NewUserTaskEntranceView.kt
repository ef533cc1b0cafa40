/*
 * Shows a room entrance that displays either a new-user task state or a daily-task star, based on
 * a server result and on broadcast notifications. The room lifecycle calls roomStartLoad to
 * subscribe to five issue keys, then roomDataLoad to fetch task info, and finally roomStopLoad to
 * unsubscribe and stop animations and the countdown. requestNewUserTaskInfo maps the result to one
 * of five status codes through checkCurrentStatus. showEntranceByStatus then switches layouts and
 * animations for that status. The new-user and daily countdowns share one CountDownWorker field,
 * so starting either one cancels the other.
 */
package com.welnotix.android.activity.mobile.room.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.controller.RoomBottomManager
import com.welnotix.android.cloudapi.result.NewUserEnterInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.IssueKey.*
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.getColorSpan
import com.welnotix.android.utils.requestNewUserEnterInfo
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.new_user_task_entrance_view.view.*

@NBSInstrumented
class NewUserTaskEntranceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), ControllerProxy,
    OnDataChangeObserver {

    // Also used as the request tag in requestNewUserTaskInfo and as the key for
    // RetrofitManager.unregister in roomStopLoad, which ties in-flight requests to this view.
    val TAG = "NewUserTaskEntranceView"

    // Holds whichever countdown started last; countDownTask, countDownDailyTask and
    // stopCountDownDailyTask each cancel it before replacing it or resetting the label.
    private var mCountDownWorker: CountDownWorker? = null

    // Written on each successful fetch, together with mCurrentStatus.
    var mCurrentResult: NewUserEnterInfo? = null

    // Status codes returned by checkCurrentStatus; the first four keep the new-user layout
    // visible, while NO_TASK_TODO switches to the daily-task layout.
    val WAIT_TO_GET = 1//待完成

    val COUNTDOWN_TO_GET = 2//倒计时

    val ALREADY_TO_GET = 3//待领取

    val NONE_TO_GET = 4//无任务

    // Differs from NONE_TO_GET in effect: NONE_TO_GET keeps the new-user panel with no hint, while
    // NO_TASK_TODO shows the daily panel and possibly the star animation.
    val NO_TASK_TODO = 5//无任务

    // Stays NONE_TO_GET until the first successful fetch, so a click before then reports the
    // no-task label.
    var mCurrentStatus = NONE_TO_GET

    // Popup opened by playPlanSvga and closed when the sivPlan animation finishes.
    var popStub = PopPlanStub(context)

    // Registers for room lifecycle callbacks, inflates the layout into this FrameLayout and turns
    // off clipping so children may draw outside its bounds.
    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.new_user_task_entrance_view, this)
        clipChildren = false
        clipToPadding = false
        setOnClickListener {
            // Clicks from a user who is not logged in are ignored entirely: no tracking, no bubble
            // change and no dialog.
            if (UserUtils.checkLogin() == false) {
                return@setOnClickListener
            }

            // Label sent with the click event; NONE_TO_GET and NO_TASK_TODO both fall into the
            // else branch, but the NO_TASK_TODO case below sends a different event and does not
            // use this label.
            val status = when (mCurrentStatus) {
                WAIT_TO_GET -> ",待完成"//待完成
                COUNTDOWN_TO_GET -> "观看进行"//倒计时
                ALREADY_TO_GET -> ":可领取"//待领取
                else -> "无任务"//无任务
            }
            // In the daily state, a click while the star animates stops it, shows the static icon
            // and stores the click time per user; showEntranceByStatus checks that time with
            // TimeUtils.isToday, so the star stays off for the rest of that day.
            if (mCurrentStatus == NO_TASK_TODO) {
                if (sivDayTask != null && sivDayTask.isAnimating()) {
                    sivDayTask?.stopAnimation(true)
                    sivDayTask?.setVisibility(View.GONE)
                    ivDayTask?.setVisibility(View.VISIBLE)
                    Preferences.edit()
                        .putLong(
                            "DAY_TASK_STAR_SHOW${UserUtils.userId}",
                            System.currentTimeMillis()
                        )
                        .commit()
                }
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b029")
            } else {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlinValue(
                    "A087b023",
                    "display_contents_concretely", status
                )
            }

            // Any click hides the tip bubble and clears the shared RoomBottomManager flag, so
            // later calls to showTipBubbleByRoom keep it hidden.
            checkShowTipBubble(false)

            // Asks another observer to open the task dialog; this view does not subscribe to that
            // key itself.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_TASK_DIALOG)
        }
        // The heart icon returns when the new-user animation ends; playTaskAnim hides it while the
        // animation plays.
        sivNewUserTask.setCallback(object : SVGACallback {
            override fun onFinished() {
                ivHeart.setVisibility(View.VISIBLE)
            }

            override fun onPause() {

            }

            override fun onRepeat() {

            }

            override fun onStep(frame: Int, percentage: Double) {

            }
        })

        // playPlanSvga sets this animation to one loop, and its end closes the popup that was
        // opened with it.
        sivPlan.setCallback(object : SVGACallback {
            override fun onFinished() {
                popStub.dismiss()
            }

            override fun onPause() {

            }

            override fun onRepeat() {

            }

            override fun onStep(frame: Int, percentage: Double) {

            }
        })
    }

    // Subscriptions must exist before notifications can reach onDataChanged; roomStopLoad removes
    // all of them in one call.
    override fun roomStartLoad() {
        DataChangeNotification.getInstance().addObserver(ISSUE_NEWUSER_TASK_ENTER_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(ISSUE_CLOSE_USERTASK, this)
        DataChangeNotification.getInstance().addObserver(ISSUE_DAILY_TASK_COUNTDOWN, this)
        DataChangeNotification.getInstance().addObserver(ISSUE_NEWUSER_TASK_COUNTDOWN, this)
        DataChangeNotification.getInstance().addObserver(ISSUE_DAILY_PLAN, this)
    }

    // Cancels any running countdown and resets the daily label before reloading. In the viewer's
    // own live room the entrance is hidden and nothing is requested.
    override fun roomDataLoad(refresh: Boolean) {
        stopCountDownDailyTask()

        if (LiveCommonData.isSelfRoomLive()) {
            visibility = View.GONE
            return
        }

        requestNewUserTaskInfo(object : RequestCallback<NewUserEnterInfo> {
            override fun onRequestSuccess(result: NewUserEnterInfo?) {
                // After a fresh fetch the new-user animation plays once, unless it is already
                // running or the status is ALREADY_TO_GET, where showEntranceByStatus has already
                // started it with 0 loops.
                if (sivNewUserTask.isAnimating() == false && mCurrentStatus != ALREADY_TO_GET) {
                    playTaskAnim(1)
                }
            }

            override fun onRequestFailure(result: NewUserEnterInfo?) {

            }
        })
    }

    // Cancels requests tagged with TAG, drops every subscription, stops all three SVGA views and
    // cancels the shared countdown.
    override fun roomStopLoad() {
        RetrofitManager.unregister(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
        stopPlayTaskAnim()
        stopCountDownDailyTask()
    }

    override fun roomDestoryLoad() {

    }

    // Decodes the asset asynchronously, so the loop count and the hidden heart take effect only
    // once decoding completes; on a decode error the heart is shown instead.
    fun playTaskAnim(loops: Int) {
        LogUtils.i("newuser", "svga playTaskAnim loops" + loops)
        SVGAParser.shareParser()
            .decodeFromAssets("svga/newuser_task_anim.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    sivNewUserTask?.setImageDrawable(drawable)
                    sivNewUserTask?.setLoops(loops)
                    sivNewUserTask?.startAnimation()
                    ivHeart.setVisibility(View.GONE)
                    LogUtils.e("newuser", "svga onComplete")
                }

                override fun onError() {
                    LogUtils.e("newuser", "svga onError")
                    ivHeart.setVisibility(View.VISIBLE)
                }
            })
    }

    // Called at the start of every showEntranceByStatus, so an animation from the previous state
    // does not carry over into the new one.
    fun stopPlayTaskAnim() {
        sivDayTask?.stopAnimation(true)
        sivDayTask?.clearAnimation()
        sivNewUserTask?.stopAnimation(true)
        sivNewUserTask?.clearAnimation()
        sivPlan?.stopAnimation(true)
        sivPlan?.clearAnimation()
    }

    // When the room does not support the new-user task, the entrance hides and
    // requestNewUserEnterInfo is called with no callback, so the optional callback is never
    // invoked on that path.
    fun requestNewUserTaskInfo(callback: RequestCallback<NewUserEnterInfo>? = null) {
        if (!LiveCommonData.isSupportNewUserTaskRoom()) {
            visibility = View.GONE
            requestNewUserEnterInfo()
            return
        }
        requestNewUserEnterInfo(TAG, 3,  object : RequestCallback<NewUserEnterInfo> {
            override fun onRequestSuccess(result: NewUserEnterInfo?) {
                // Result, status and layout are updated before the caller's callback runs, so
                // roomDataLoad's callback reads the new mCurrentStatus.
                mCurrentResult = result
                mCurrentStatus = checkCurrentStatus(result)
                LogUtils.i("newuser", "status:" + mCurrentStatus)
                showEntranceByStatus(mCurrentStatus, result)
                callback?.onRequestSuccess(result)
            }

            override fun onRequestFailure(result: NewUserEnterInfo?) {
                // On failure the whole entrance hides, and mCurrentStatus and mCurrentResult keep
                // their earlier values.
                visibility = View.GONE
                callback?.onRequestFailure(result)
            }

        })
    }

    // Decision order: a null result gives NO_TASK_TODO; a pending award wins over everything else;
    // otherwise only the first item's watch_time is checked. With no items, index 0 gives
    // NONE_TO_GET and any other index gives NO_TASK_TODO.
    private fun checkCurrentStatus(result: NewUserEnterInfo?): Int {
        if (result != null) {
            if (result.isHas_award) {
                return ALREADY_TO_GET//领取
            } else if (result.items.isNotEmpty()) {
                // A watch_time of 0 or more means a countdown; a negative value means not started,
                // e.g. has_award false with items [watch_time = -1] gives WAIT_TO_GET.
                if (result.items.get(0).watch_time >= 0) {
                    return COUNTDOWN_TO_GET//倒计时
                } else {
                    return WAIT_TO_GET//待完成
                }
            } else {
                if (result.index == 0) {
                    return NONE_TO_GET//没有任务了
                }
                if (result.index == 1) {
                    return NO_TASK_TODO//领取任务之后，不显示新手的任务
                }
            }
            return NO_TASK_TODO//领取任务之后，不显示新手的任务
        } else {
            return NO_TASK_TODO//新手任务结束，显示日常任务
        }
    }

    // With checkShow true the bubble shows only the first time per user, because the per-user
    // preference is set on first display and later calls hide it; with false it just hides. In
    // both cases the RoomBottomManager flag mirrors the visibility.
    private fun checkShowTipBubble(checkShow: Boolean) {
        if (checkShow) {
            if (Preferences.getBoolean("NEWUSER_TIPBUBBLE_SHOW${UserUtils.userId}", false)) {
                layoutNewUserTip?.visibility = View.GONE
                RoomBottomManager.getInstance().isShowNewUserTipBubble = false
            } else {
                layoutNewUserTip?.visibility = View.VISIBLE
                RoomBottomManager.getInstance().isShowNewUserTipBubble = true
                Preferences.edit()
                    .putBoolean("NEWUSER_TIPBUBBLE_SHOW${UserUtils.userId}", true)
                    .commit()
            }
        } else {
            layoutNewUserTip?.visibility = View.GONE
            RoomBottomManager.getInstance().isShowNewUserTipBubble = false
        }
    }

    // Reapplies bubble visibility from the shared RoomBottomManager flag that checkShowTipBubble
    // maintains.
    fun showTipBubbleByRoom(){
        if(RoomBottomManager.getInstance().isShowNewUserTipBubble){
            layoutNewUserTip.visibility = View.VISIBLE
        }else{
            layoutNewUserTip.visibility = View.GONE
        }
    }

    // Each known status makes the view visible; the first four show the new-user layout and hide
    // the daily one, and differ only in hint text and animation. Any other value only stops the
    // animations.
    private fun showEntranceByStatus(status: Int, result: NewUserEnterInfo?) {
        stopPlayTaskAnim()
        if (status == WAIT_TO_GET) {
            visibility = View.VISIBLE
            layoutNewUserTask.visibility = View.VISIBLE
            layoutDailyTask.visibility = View.GONE
            tvTaskHint.visibility = View.VISIBLE
            tvTaskHint.setText("待完成")
            showTipBubbleByRoom()
        } else if (status == COUNTDOWN_TO_GET) {
            visibility = View.VISIBLE
            layoutNewUserTask.visibility = View.VISIBLE
            layoutDailyTask.visibility = View.GONE
            // The hint is shown only when items exist; its text is not set here but comes from
            // countDownTask ticks.
            if (result?.items?.isNotEmpty() == true) {
                tvTaskHint.visibility = View.VISIBLE
            } else {
                tvTaskHint.visibility = View.GONE
            }
            showTipBubbleByRoom()
        } else if (status == ALREADY_TO_GET) {
            // Uses 0 loops for the award state, unlike the single loop used by roomDataLoad.
            playTaskAnim(0)
            visibility = View.VISIBLE
            layoutNewUserTask.visibility = View.VISIBLE
            layoutDailyTask.visibility = View.GONE
            tvTaskHint.visibility = View.VISIBLE
            tvTaskHint.setText("领取")
            showTipBubbleByRoom()
        } else if (status == NONE_TO_GET) {
            visibility = View.VISIBLE
            layoutNewUserTask.visibility = View.VISIBLE
            layoutDailyTask.visibility = View.GONE
            tvTaskHint.visibility = View.GONE
            showTipBubbleByRoom()
        } else if (status == NO_TASK_TODO) {
            // checkShowTipBubble(false) also clears the shared flag, so the new-user bubble stays
            // hidden in the daily state.
            visibility = View.VISIBLE
            layoutNewUserTask.visibility = View.GONE
            checkShowTipBubble(false)
            layoutDailyTask.visibility = View.VISIBLE
            // If the star was clicked today, the static icon is shown; otherwise the star
            // animation plays. The default timestamp 0 is not today, so a user who never clicked
            // sees the animation.
            if (TimeUtils.isToday(
                    Preferences.getLong(
                        "DAY_TASK_STAR_SHOW${UserUtils.userId}",
                        0L
                    )
                )
            ) {
                ivDayTask.visibility = View.VISIBLE
                sivDayTask?.stopAnimation(true)
                sivDayTask.visibility = View.GONE
            } else {
                ivDayTask.visibility = View.GONE
                playSvga(sivDayTask, "day_task_star.svga", 0)
            }
        }
    }

    // The view becomes visible only after decoding succeeds; on error nothing changes, so a view
    // that was GONE stays hidden.
    fun playSvga(view: SVGAImageView, path: String, loopCount: Int) {
        SVGAParser.shareParser().decodeFromAssets("svga/$path", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                view.setImageDrawable(drawable)
                view.setLoops(loopCount)
                view.setVisibility(View.VISIBLE)
                view.startAnimation()
            }

            override fun onError() {
            }
        })
    }

    // Takes seconds: 90 creates a 90000 ms worker ticking every 1000 ms, and each tick shows
    // millisUntilFinished / 1000 whole seconds, e.g. 45500 ms shows 45. onFinish leaves the last
    // text in place.
    fun countDownTask(watch_time: Int) {
        if (mCountDownWorker != null) {
            mCountDownWorker?.cancel()
        }
        mCountDownWorker = object : CountDownWorker(watch_time * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                tvTaskHint.setText(TimeUtils.formatLianmaiSecond((millisUntilFinished / 1000).toInt()))
            }

            override fun onFinish() {

            }
        }.apply {
            start()
        }
    }

    // Countdown payloads are routed by user type: new users get the new-user timer and others the
    // daily timer. Payloads of any other type are ignored, and both timers share mCountDownWorker.
    override fun onDataChanged(issue: IssueKey?, obj: Any?) {
        when (issue) {
            ISSUE_NEWUSER_TASK_ENTER_REFRESH -> {
                requestNewUserTaskInfo()
            }
            ISSUE_CLOSE_USERTASK -> {
                // The tip bubble is considered only for new users in rooms that support the task.
                if (UserUtils.isNewUser && LiveCommonData.isSupportNewUserTaskRoom()) {
                    checkShowTipBubble(true)
                }
            }
            ISSUE_DAILY_PLAN -> {
                if (obj is String) {
                    playPlanSvga(obj)
                }
            }
            ISSUE_DAILY_TASK_COUNTDOWN -> {
                if (obj is Int && !UserUtils.isNewUser) {
                    countDownDailyTask(obj)
                }
            }
            ISSUE_NEWUSER_TASK_COUNTDOWN -> {
                if (obj is Int && UserUtils.isNewUser) {
                    countDownTask(obj)
                }
            }
            else -> {}
        }
    }

    // Cancels whichever countdown is active, including a new-user one, and resets the daily label.
    fun stopCountDownDailyTask() {
        if (mCountDownWorker != null) {
            mCountDownWorker?.cancel()
        }
        tvDayTask?.setText("领星星")
    }

    // Converts seconds to milliseconds, e.g. 120 becomes 120000 ms; zero or a negative value
    // resets the label without starting a worker.
    fun countDownDailyTask(time: Int) {
        var time = time * 1000L
        if (mCountDownWorker != null) {
            mCountDownWorker?.cancel()
        }
        if (time <= 0) {
            tvDayTask?.setText("领星星")
            return
        }

        mCountDownWorker = object : CountDownWorker(time, 1000L) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Covers a tick at zero so the label shows the reset text instead of a formatted
                // zero.
                if (millisUntilFinished <= 0) {
                    tvDayTask?.setText("领星星")
                } else {
                    tvDayTask?.setText(TimeUtils.formatLianmaiSecond((millisUntilFinished / 1000).toInt()))
                }
            }

            override fun onFinish() {
                tvDayTask?.setText("领星星")
            }
        }.apply {
            start(time)
        }
    }

    // Draws the payload name into a named image slot of the animation through a dynamic entity.
    // The text runs vertically, one character per line, with fixed white text above and below. It
    // uses a centred layout 132 px wide and a 16 dp font. The popup opens 180 dp above llRoot's
    // bottom edge.
    fun playPlanSvga(name: String) {
        SVGAParser.shareParser()
            .decodeFromAssets("svga/plan_star_notext.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val tempHashMap = SVGADynamicEntity()
                    val stringBuilder = formatName(name)
                    val textPaint = TextPaint().apply {
                        textSize = DisplayUtils.dp2px(16f).toFloat()
                    }
                    tempHashMap.setDynamicText(
                        StaticLayout(
                            SpannableStringBuilder()
                                .append(getColorSpan("恭\n喜\n", "#ffffff"))
                                .append(stringBuilder)
                                .append(getColorSpan("\n抽\n出\n大\n飞\n机", "#ffffff")),
                            textPaint,
                            132,
                            Layout.Alignment.ALIGN_CENTER,
                            1f,
                            0f,
                            false
                        ), "img_214"
                    )
                    val drawable = SVGADrawable(videoItem, tempHashMap)
                    sivPlan?.setImageDrawable(drawable)
                    sivPlan?.setLoops(1)
                    sivPlan?.startAnimation()
                    popStub.showAsDropDown(llRoot, 0, -DisplayUtils.dp2px(180))
                    LogUtils.i("newuser", "sivPlan onComplete")
                }

                override fun onError() {
                    LogUtils.i("newuser", "sivPlan onError")
                }
            })
    }

    // Spans the whole message with a relative size and a fixed yellow colour, e.g. proportion 0.83
    // renders at 83% of the paint's text size.
    fun getRelativeSizeSpan(message: String, propotion: Float): SpannableStringBuilder {
        var stringBuilder: SpannableStringBuilder = SpannableStringBuilder(message)
        stringBuilder.setSpan(
            RelativeSizeSpan(propotion),
            0,
            stringBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        stringBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFE128")),
            0,
            stringBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return stringBuilder
    }

    // Length 1 stays plain with no spans; length 2 is shrunk and coloured on one line; lengths 3
    // and 4 are split after the second character; longer names are cut to four, e.g. "abcdef"
    // becomes "ab\ncd". An empty name takes the second branch and yields an empty builder.
    fun formatName(name: String): SpannableStringBuilder {
        var stringBuilder: SpannableStringBuilder

        if (name.length == 1) {
            stringBuilder = SpannableStringBuilder(name)
        } else if (name.length <= 2) {
            stringBuilder = getRelativeSizeSpan(name, 0.83F)
        } else if (name.length <= 4) {
            stringBuilder = formatNameLength4(name)
        } else {
            stringBuilder = formatNameLength4(name.substring(0, 4))
        }

        return stringBuilder
    }

    // Adds a newline after index 1, e.g. "abc" becomes "ab\nc"; because the result is turned into
    // a plain string, only the spans applied by getRelativeSizeSpan remain.
    private fun formatNameLength4(name: String): SpannableStringBuilder {
        var stringBuilder = SpannableStringBuilder()
        for (i in 0 until name.length) {
            stringBuilder.append(name[i])
            if (i == 1) {
                stringBuilder.append("\n")
            }
        }
        return getRelativeSizeSpan(stringBuilder.toString(), 0.83F)
    }

}
