/*
 * Shows and hides a room loading overlay with a spinning image and an optional refresh button,
 * driven by data-change notifications about loading and video breaks. The view registers with
 * RoomRouter when built, subscribes to its notifications in roomStartLoad and drops them in
 * roomStopLoad. isClose blocks showLoading once the room is reported closed, until roomDataLoad
 * clears it. isShowing keeps dismissLoading from repeating its work. Tapping refresh broadcasts
 * ISSUE_ROOM_REFRESH and hides the overlay.
 */
package com.welnotix.android.activity.mobile.room.view

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.valmenix.rtc.VideoManager
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.LOADING_END
import com.welnotix.android.modules.live.LOADING_START
import com.welnotix.android.modules.live.VIDEO_BREAK_END
import com.welnotix.android.modules.live.VIDEO_BREAK_START
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.setGoneWithTag
import com.welnotix.android.utils.setVisibleWithTag
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class RoomLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), OnDataChangeObserver, ControllerProxy {

    /**
     * Starts true, so the first dismissLoading, for example from roomDataLoad, hides the overlay
     * even if showLoading never ran.
     */
    var isShowing: Boolean = true
    /**
     * Set by either close notification and cleared only in roomDataLoad.
     */
    var isClose: Boolean = false

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.room_loading_view, this, true)
        // Records a click event, tells other observers to reload the room through
        // ISSUE_ROOM_REFRESH, then hides the overlay.
        findViewById<TextView>(R.id.tvRefresh).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc114b001")
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_REFRESH)
            dismissLoading()
        }
    }

    /**
     * The defaults show the buffering text with the refresh button. LOADING_START instead passes
     * the loading text with canRefresh false, which hides the button.
     */
    fun showLoading(loadingText: String = "正在缓冲中...", canRefresh: Boolean = true) {
        //房间已关闭或处于TYPE_THREE_PK状态时无需显示加载
        if (!isClose && RoomPkRouter.getCurrentPkState() != RoomPkRouter.TYPE_THREE_PK) {
            isShowing = true
            setVisibleWithTag()
            if (canRefresh) {
                findViewById<TextView>(R.id.tvRefresh).setVisibleWithTag()
            } else
                findViewById<TextView>(R.id.tvRefresh).setGoneWithTag()
            findViewById<TextView>(R.id.tvLoading).text = loadingText
            // Cancelling first stops a rotation left from an earlier call; that call's listener
            // puts rotation back to 0 before the new run starts.
            findViewById<ImageView?>(R.id.ivLoading)?.animate()?.cancel()
            // Turns 360000 degrees over 1,000,000 ms at a linear rate. That is 1000 turns at one
            // per second, so the spin lasts about 16.7 minutes unless it is cancelled.
            findViewById<ImageView?>(R.id.ivLoading)?.animate()?.rotation(360000f)?.setDuration(1000 * 1000)
                    ?.setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}

                        // Rotation is reset on end or cancel so the next run starts from 0 and not
                        // from a large leftover angle.
                        override fun onAnimationEnd(animation: Animator) {
                            findViewById<ImageView?>(R.id.ivLoading)?.rotation = 0f
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            findViewById<ImageView?>(R.id.ivLoading)?.rotation = 0f
                        }

                        override fun onAnimationStart(animation: Animator) {

                        }
                    })
                    ?.setInterpolator(LinearInterpolator())?.start()
        }
    }

    fun dismissLoading() {
        // The guard makes repeated dismiss calls cheap and leaves the view alone once it is
        // hidden.
        if (isShowing) {
            isShowing = false
            setGoneWithTag()
            findViewById<ImageView?>(R.id.ivLoading)?.animate()?.cancel()
        }
    }

    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        when (issue) {
            IssueKey.ISSUE_ROOM_REFRESH_LOADING -> {
                // When VideoManager.isAgora() is true, every loading value only dismisses the
                // overlay and never shows it.
                if (VideoManager.isAgora()) {
                    dismissLoading()
                    return
                }
                // A value that is none of the four constants leaves the overlay as it is.
                when (value) {
                    LOADING_START -> showLoading("加载中...", false)
                    LOADING_END -> dismissLoading()
                    // A video break reports a screen view, then shows the default buffering
                    // overlay with the refresh button.
                    VIDEO_BREAK_START -> {//视频中断
                        SensorsUtils.instance.reportAppViewScreen("Atc114")
                        showLoading()
                    }
                    VIDEO_BREAK_END -> dismissLoading()
                }
            }
            IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW,
            IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE -> {
                // Setting this before dismissing means any later LOADING_START or
                // VIDEO_BREAK_START is ignored by showLoading.
                isClose = true
                dismissLoading()
            }
            else -> {}
        }
    }

    override fun roomStartLoad() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_REFRESH_LOADING, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this)
    }

    override fun roomDataLoad(refresh: Boolean) {
        // Clearing isClose lets showLoading work again for the room now being loaded.
        isClose = false
        dismissLoading()
    }

    override fun roomStopLoad() {
        dismissLoading()
        // After removal no notifications reach the view until roomStartLoad subscribes it again.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun roomDestoryLoad() {
    }

}
