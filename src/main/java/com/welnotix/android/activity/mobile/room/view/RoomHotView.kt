/*
 * Plays a rise-and-fade animation on the ivHot image for each heart refresh notification, and
 * queues notifications that arrive mid-run so they play one after another. The view registers with
 * RoomRouter when built; roomStartLoad subscribes it to ISSUE_HEART_REFRESH and roomStopLoad
 * unsubscribes it. onDataChanged adds to hotAnimationCount and starts the shared AnimationSet only
 * if it is idle, and the end listener takes one off the count and restarts while any remain.
 * Loading new room data and stopping both clear the animation and reset the queue.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView

import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.utils.DisplayUtils

class RoomHotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {

    /**
     * Runs still to play, counting the one in progress. Three notifications in quick succession
     * give 3, so the animation plays three times before the image is hidden.
     */
    var hotAnimationCount: Int = 0

    /**
     * Set true on start and false on end by the listener. startHotAnimation checks it, so a
     * notification during a run only raises the count and does not restart the animation.
     */
    var isRunning: Boolean = false
    /**
     * Built once by initAnimation from init and reused for every run.
     */
    lateinit var animSet: AnimationSet
    lateinit var tranAnim: TranslateAnimation
    lateinit var alphaAnim: AlphaAnimation

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.room_hot_view, this)
        initAnimation()
    }

    fun stopAnimation() {
        findViewById<ImageView?>(R.id.ivHot)?.clearAnimation()
        findViewById<ImageView?>(R.id.ivHot)?.visibility = View.GONE
        // Resetting to 0 drops any queued runs, so nothing from before the reset replays.
        hotAnimationCount = 0
    }

    override fun roomStartLoad() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_HEART_REFRESH, this)
    }


    /**
     * A data load for a room discards animations queued for the room shown before.
     */
    override fun roomDataLoad(refresh: Boolean) {
        stopAnimation()
    }

    override fun roomStopLoad() {
        stopAnimation()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Nothing to release here; unsubscribing already happens in roomStopLoad.
     */
    override fun roomDestoryLoad() {

    }

    /**
     * AnimationSet(false) keeps each child's own interpolator. Both children last 2000 ms, so the
     * image rises 40 dp while fading from opaque to transparent.
     */
    fun initAnimation() {
        animSet = AnimationSet(false)
        tranAnim = TranslateAnimation(0f, 0f, 0f, -DisplayUtils.dp2px(40).toFloat())
        tranAnim.duration = 2000
        alphaAnim = AlphaAnimation(1f, 0f)
        alphaAnim.duration = 2000

        animSet.addAnimation(tranAnim)
        animSet.addAnimation(alphaAnim)

        // Replays the animation until every queued heart refresh has been shown
        animSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                isRunning = true
            }

            override fun onAnimationEnd(animation: Animation) {
                isRunning = false
                // A count at or below zero after this step takes the hide branch.
                hotAnimationCount--
                if (hotAnimationCount > 0)
                    startHotAnimation()
                else
                    findViewById<ImageView?>(R.id.ivHot)?.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
    }

    fun startHotAnimation() {
        if (!isRunning) {
            findViewById<ImageView?>(R.id.ivHot)?.visibility = View.VISIBLE
            findViewById<ImageView?>(R.id.ivHot)?.startAnimation(animSet)
        }
    }

    /**
     * Only ISSUE_HEART_REFRESH is handled, and its value is ignored.
     */
    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        when (issue) {
            IssueKey.ISSUE_HEART_REFRESH -> {
                ++hotAnimationCount
                startHotAnimation()
            }
            else -> {}
        }
    }

}
