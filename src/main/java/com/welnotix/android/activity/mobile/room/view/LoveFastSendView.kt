/*
 * Shows a room overlay when the user's bag holds the love gift, and each tap on it sends one such
 * gift to the current star. Room lifecycle callbacks drive it: roomDataLoad, and a
 * task-dialog-dismiss notification, call checkLoveCountAndShow, which reads the bag count into
 * loveCount and may call expand. One Handler schedules both the automatic collapse and the
 * repeating heart pulse. The isRunning flag keeps expand and collapse animations from overlapping,
 * and isShowing mirrors the visibility. Both animations move a clip rect applied to rlContent, and
 * every open or close is broadcast through ISSUE_LOVE_GIFT_QUICKENTER.
 */
package com.welnotix.android.activity.mobile.room.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.BagGift
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.findBagGiftNum
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.guide.SendGiftGuideManager
import kotlinx.android.synthetic.main.view_fast_send_love.view.*

class LoveFastSendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), Handler.Callback, ControllerProxy, OnDataChangeObserver {

    val TAG = "LoveFastSendView"
    // Message codes read in handleMessage: DELAY_COLLPSE calls collapse and DELAY_LOVESTAR replays
    // the heart pulse.
    val DELAY_COLLPSE = 1
    //LoveStar
    val DELAY_LOVESTAR = 2

    var isExpand = false
    val expandDuration: Long = 700
    val loveScaleDuration: Long = 1300
    // Idle time of 30 000 ms before the view collapses by itself; each send tap restarts it.
    val collpseDelayDuration: Long = 30 * 1000
    var expandAnim: ValueAnimator? = null
    var collapseAnim: ValueAnimator? = null
    var loveScaleAnim: ValueAnimator? = null
    // Visible part of rlContent: its top edge moves from height down to 0 while expanding and back
    // up while collapsing.
    var rect = Rect()

    // The setter also drives the badge: 120 shows "99+", 5 shows "5", and 0 or less hides it.
    var loveCount = 0
        set(value) {
            field = value
            if (value > 0) {
                tvRedText.visibility = View.VISIBLE
                if (value > 99) {
                    tvRedText.text = "99+"
                } else {
                    tvRedText.text = value.toString()
                }
            } else {
                tvRedText.visibility = View.GONE
            }
        }

    val mHandler: Handler = Handler(this)

    init {
        // Registering here lets the room lifecycle callbacks below reach this view.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.view_fast_send_love, this)
        clipChildren = false
        // Starts hidden; only the expand animator's start makes it visible.
        visibility = View.GONE
        hotClickArea.setOnClickListener {
            // Taps are ignored with no gifts left. Each send pushes the auto-collapse back by a
            // full 30 s, and sending the last gift collapses at once.
            if (loveCount > 0) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc131b001")
                GiftUtils.sendGift(context, LiveCommonData.getStarId(), BagGift(GiftUtils.getGift(SendGiftGuideManager.LoveGiftId)), 1, null, false)
                mHandler.removeMessages(DELAY_COLLPSE)
                mHandler.sendEmptyMessageDelayed(DELAY_COLLPSE, collpseDelayDuration)
                loveCount--
                if (loveCount == 0) {
                    collapse()
                }
            }
        }
        // The gift icon closes this view first, then asks for the full gift dialog.
        ivGift.setOnClickListener {
            collapse()
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Resets the clip to the full new size so content is not cut with stale bounds.
        rect.set(0, 0, width, height)
    }

    // If an animation is running or the view is already visible, it only repeats the notification.
    // Otherwise it builds the expand animator on first use and reuses it afterwards.
    fun expand() {
        when {
            isRunning || isShowing -> DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOVE_GIFT_QUICKENTER, true)
            else -> {
                if (expandAnim == null) {
                    // Goes from 1 to 0, so the clip top falls from height to 0: with height 200, a
                    // value of 0.5 gives top 100 and shows the bottom half.
                    expandAnim = ValueAnimator.ofFloat(1f, 0f).apply {
                        duration = expandDuration
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOVE_GIFT_QUICKENTER, true)
                                visibility = View.VISIBLE
                            }

                            override fun onAnimationRepeat(animation: Animator) {

                            }

                            override fun onAnimationCancel(animation: Animator) {
                                this@LoveFastSendView.isRunning = false
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                isExpand = true
                                this@LoveFastSendView.isRunning = false
                                loveScale()
                                // Once open, the heart starts pulsing and the auto-collapse is
                                // scheduled.
                                mHandler.sendEmptyMessageDelayed(DELAY_COLLPSE, collpseDelayDuration)
                            }
                        })
                        addUpdateListener {
                            val value = it.animatedValue as Float
                            rect.set(0, (height * value).toInt(), width, height)
                            refreshClipRectToContent()
                        }
                    }
                }

                expandAnim?.start()
                isRunning = true
            }
        }
    }

    // Returns while either animation runs, so a tap or timer during expand does nothing. Otherwise
    // it stops the pulse and runs the reverse clip from 0 to height, hiding the view at the end.
    fun collapse() {
        if (isRunning) {
            return
        }
        if (isExpand) {
            expandAnim?.cancel()
            loveScaleAnim?.cancel()
        }
        if (collapseAnim == null) {
            collapseAnim = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = expandDuration
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {
                        isExpand = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOVE_GIFT_QUICKENTER, false)
                        visibility = View.GONE
                        this@LoveFastSendView.isRunning = false
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOVE_GIFT_QUICKENTER, false)
                        visibility = View.GONE
                        this@LoveFastSendView.isRunning = false
                    }
                })
                addUpdateListener {
                    val value = it.animatedValue as Float
                    rect.set(0, (height * value).toInt(), width, height)
                    refreshClipRectToContent()
                }
            }
        }
        collapseAnim?.start()
        isRunning = true

        // Drops pending collapse and pulse messages, and also any recheck posted by onDataChanged,
        // since all share this Handler.
        mHandler.removeCallbacksAndMessages(null)
    }

    // clipBounds exists only from API 18. Below that the content is not clipped, so the view just
    // appears and disappears.
    fun refreshClipRectToContent() {
        if (Build.VERSION.SDK_INT >= 18) {
            rlContent.clipBounds = rect
        }
    }

    // Scales the heart 1→0.7→1→0.7→1 over 1300 ms. On end it posts DELAY_LOVESTAR after 1160 ms,
    // so the pulse loops until its messages are removed.
    fun loveScale() {
        if (loveScaleAnim == null) {
            // Pivot is set only when the animator is first created, using the heart's size at that
            // moment.
            ivHeart.pivotX = ivHeart.width / 2f
            ivHeart.pivotY = ivHeart.height / 2f
            loveScaleAnim = ValueAnimator.ofFloat(1f, 0.7f, 1f, 0.7f, 1f).apply {
                duration = loveScaleDuration
                addUpdateListener {
                    val value = it.animatedValue as Float
                    ivHeart.scaleX = value
                    ivHeart.scaleY = value
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        mHandler.sendEmptyMessageDelayed(DELAY_LOVESTAR, 1160)
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {

                    }
                })
            }
        }
        loveScaleAnim?.start()
    }

    var isRunning = false
    var isShowing = false

    // Stops all animators and pending messages and clears the flags, but leaves the visibility
    // unchanged.
    fun cancelAnim() {
        expandAnim?.cancel()
        collapseAnim?.cancel()
        loveScaleAnim?.cancel()
        mHandler.removeCallbacksAndMessages(null)
        isExpand = false
        isRunning = false
    }

    override fun roomStartLoad() {
        // Listens only between roomStartLoad and roomStopLoad, which removes this observer.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_TASK_DIALOG_DISMISS, this)
    }

    override fun roomDataLoad(refresh: Boolean) {
        checkLoveCountAndShow()
    }

    override fun roomDestoryLoad() {

    }

    override fun roomStop() {
        super.roomStop()
        cancelAnim()
    }

    override fun roomStopLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
    }

    // Returns loveCount when it calls expand, otherwise -1. It expands only when the count is
    // positive, isNewUserPassWhileDay(2) holds and the room is normal. loveCount is refreshed in
    // every case.
    fun checkLoveCountAndShow(): Int {
        loveCount = findBagGiftNum(SendGiftGuideManager.LoveGiftId)
        if (loveCount > 0 && UserUtils.isNewUserPassWhileDay(2) && LiveCommonData.isNormalRoom()) {
            expand()
        } else {
            return -1
        }
        return loveCount
    }

    override fun onDataChanged(key: IssueKey?, data: Any?) {
        if (key === IssueKey.ISSUE_TASK_DIALOG_DISMISS && LiveCommonData.isNormalRoom()) {
            // Waits 1200 ms before reading the bag again. It re-shows only when the count differs
            // from loveCount.
            mHandler.postDelayed({
                val count = findBagGiftNum(SendGiftGuideManager.LoveGiftId)
                if (count != loveCount) {
                    checkLoveCountAndShow()
                }
            }, 1200)
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Tracks every visibility change, including those made by the animators; expand reads this
        // to tell whether the view is already shown.
        isShowing = visibility == View.VISIBLE
        if (isShowing) {
            SensorsAutoTrackUtils.getInstance().viewTrack("", "Atc131")
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            DELAY_COLLPSE -> collapse()
            DELAY_LOVESTAR -> loveScale()
        }
        // Returning false also lets the Handler's own handleMessage run, which does nothing on a
        // plain Handler.
        return false
    }
}
