/*
 * Slide-in tip banner for the new-user task and the daily task. It registers itself with
 * RoomRouter when built, and roomStartLoad subscribes it to three issue keys. roomStopLoad
 * releases it, which hides it and removes the observer. A task event picks a look with showMode
 * and calls showTip. The banner then slides in over 400 ms, a Handler holds it for the configured
 * number of seconds, and pauseTip slides it out, after which hideTip makes it GONE and clears
 * running. Tapping it dispatches ISSUE_SHOW_TASK_DIALOG with the current mode; this view also
 * observes that key, so the tap also slides it out.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.controller.ControllerProxy
import com.welnotix.android.activity.mobile.room.controller.firstMode
import com.welnotix.android.activity.mobile.room.controller.secondMode
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.cloudapi.data.NewUserTaskData
import com.welnotix.android.cloudapi.result.NewUserTaskAlertConfig
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.noober.background.drawable.DrawableCreator

@Instrumented
class NewUserTaskTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {

    /**
     * Read once in init; it supplies both alert texts and the hold time in seconds.
     */
    lateinit var newUserTipConfig: NewUserTaskAlertConfig
    /**
     * Both animations are built on the first showTip and reused afterwards.
     */
    var tranInAnim: TranslateAnimation? = null
    var tranOutAnim: TranslateAnimation? = null
    /**
     * True from showTip until hideTip; it keeps a second event from restarting a shown tip, and
     * pauseTip does nothing while it is false.
     */
    var running = false
    /**
     * This is the default width until onSizeChanged reports the real width. The animations
     * slide by the view's own width, taken when each animation starts.
     */
    var totalWidth = DisplayUtils.dp2px(214)
    /**
     * Starts as firstMode, so a first showMode(firstMode) returns early, and the first look comes
     * from the inflated layout plus the alert text set in init.
     */
    var currentUiMode = firstMode

    init {
        // Registration uses the extension type current at construction time.
        RoomRouter.addProxy(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.newuser_task_tip_view, this)
        newUserTipConfig = PropertiesUtils.getNewUserTaskAlert()
        findViewById<TextView>(R.id.tvTip).text = newUserTipConfig.alert
        setOnClickListener({
            // Because this view observes the same key after roomStartLoad, the dispatch also
            // reaches onDataChanged here and calls pauseTip.
            DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SHOW_TASK_DIALOG, currentUiMode)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b006")
        })
        // Stays hidden until showTip makes it visible.
        visibility = View.GONE
    }

    /**
     * hideTip drops any pending delayed pauseTip and any running animation before the observer is
     * removed.
     */
    fun release() {
        hideTip()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view; it carries
     * only the delayed pauseTip.
     */
    var mHandler: Handler = Handler()
    fun showTip() {
        // A repeat event while shown is ignored, although showMode in onDataChanged has already
        // switched the look by then.
        if (running) {
            return
        }
        if (tranInAnim == null) {
            // The x axis goes from one own width to the left (-1 relative to self) to the laid-out
            // position (0), and the y axis is unchanged, so the banner slides in from the left
            // edge.
            tranInAnim = TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f)
            tranInAnim?.duration = 400
            tranInAnim?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    // The hold starts when the slide-in ends; with time = 5, pauseTip runs 5000 ms
                    // later.
                    mHandler.postDelayed({ pauseTip() }, newUserTipConfig.time * 1000L)
                }

                override fun onAnimationStart(animation: Animation?) {
                }

            })
        }
        if (tranOutAnim == null) {
            tranOutAnim = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f)
            tranOutAnim?.duration = 400
            tranOutAnim?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Only the end of the slide-out clears running, so the tip counts as shown for
                    // the whole exit animation.
                    hideTip()
                }

                override fun onAnimationStart(animation: Animation?) {
                }

            })
        }
        visibility = View.VISIBLE
        startAnimation(tranInAnim)
        running = true
    }

    fun pauseTip() {
        if (running) {
            // Removing the pending pauseTip keeps it from firing again after a manual pause, and
            // clearAnimation stops a slide-in that may still be running.
            mHandler.removeCallbacksAndMessages(null)
            clearAnimation()
            if (tranOutAnim != null) {
                startAnimation(tranOutAnim)
            }
        }
    }

    fun hideTip() {
        // Can be called even when nothing is showing; it resets every piece of display state.
        running = false
        mHandler.removeCallbacksAndMessages(null)
        clearAnimation()
        visibility = View.GONE
    }

    override fun onDataChanged(issueKey: IssueKey?, data: Any?) {
        when (issueKey) {
            IssueKey.ISSUE_NEWUSER_TASK_ENTER_REFRESH -> {
                // Skipped in multi-room mode, for non-NewUserTaskData payloads and when call_from
                // is "draw".
                if (!LiveCommonData.isInMultiRoom() && data != null && data is NewUserTaskData) {
                    if (data.call_from != "draw") {
                        //初始化红心
                        showMode(firstMode)
                        showTip()
                    }
                }
            }
            IssueKey.ISSUE_SHOW_TASK_DIALOG -> {
                pauseTip()
            }
            IssueKey.ISSUE_DAILY_TASK_COMPLETE -> {
                // A completed daily task switches to the second look and shows the tip, also
                // outside multi-room only.
                if (!LiveCommonData.isInMultiRoom()) {
                    showMode(secondMode)
                    showTip()
                }
            }
            else -> {}
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        totalWidth = w
    }

    override fun roomDestoryLoad() {
    }

    override fun roomStartLoad() {
        // Observers are added only here, so before roomStartLoad the view reacts to no events.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NEWUSER_TASK_ENTER_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_TASK_DIALOG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DAILY_TASK_COMPLETE, this)
    }

    override fun roomStopLoad() {
        release()
    }

    override fun roomDataLoad(refresh: Boolean) {
    }

    private fun showMode(mode: Int) {
        // Skips rebuilding the drawables when the look is unchanged.
        if (currentUiMode == mode) {
            return
        }

        currentUiMode = mode
        if (mode == firstMode) {
            findViewById<ImageView>(R.id.ivTipHead).setImageResource(R.drawable.newuser_tip_heart)
            findViewById<TextView>(R.id.tvTip).text = newUserTipConfig.alert
            // First look: heart icon, the new-user alert text, a 50 dp rounded gradient for the
            // banner and a white 14 dp rounded button.
            var drawable = DrawableCreator.Builder()
                    .setCornersRadius(0F, DisplayUtils.dp2px(50f), 0F, DisplayUtils.dp2px(50f))
                    .setGradientColor(Color.parseColor("#FE345D"), Color.parseColor("#FE3495"))
                    .setGradientAngle(135)
                    .build()
            findViewById<RelativeLayout>(R.id.llTip).background = drawable
            drawable = DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dp2px(14f))
                    .setSolidColor(Color.parseColor("#FFFFFF"))
                    .build()
            findViewById<TextView>(R.id.tvGet).background = drawable
            findViewById<TextView>(R.id.tvGet).setTextColor(Color.parseColor("#fffe3486"))

        } else {
            // Second look: star icon, the daily-task alert text, a 180-degree gradient for the
            // banner and a gradient button with white text.
            findViewById<ImageView>(R.id.ivTipHead).setImageResource(R.drawable.daily_tip_star)
            findViewById<TextView>(R.id.tvTip).text = newUserTipConfig.dailyTaskAlert
            var drawable = DrawableCreator.Builder()
                    .setCornersRadius(0F, DisplayUtils.dp2px(50f), 0F, DisplayUtils.dp2px(50f))
                    .setGradientColor(Color.parseColor("#fffd61ff"), Color.parseColor("#ff9011f2"))
                    .setGradientAngle(180)
                    .build()
            findViewById<RelativeLayout>(R.id.llTip).background = drawable
            drawable = DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dp2px(14f))
                    .setGradientColor(Color.parseColor("#fff0c63b"), Color.parseColor("#ffedc519"))
                    .setGradientAngle(180)
                    .build()
            findViewById<TextView>(R.id.tvGet).background = drawable
            findViewById<TextView>(R.id.tvGet).setTextColor(Color.parseColor("#ffffffff"))
        }

    }
}
