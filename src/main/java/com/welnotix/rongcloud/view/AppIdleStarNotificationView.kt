/*
 * Shows an incoming text message as a banner that slides down from above, then hides itself after
 * a delay or when the user swipes or taps it. show fills the name, avatar and text and starts the
 * slide-in. The shared AnimatorListener callback onAnimationEnd reads isShow to tell a finished
 * show, which schedules the auto-hide on mHandler, from a finished hide, which sets the view GONE.
 * Dragging moves the inner root frame through its top margin, and each such move clears mHandler,
 * so a touched banner no longer hides on its own. A tap hides the banner and opens the current
 * message's conversation.
 */
package com.welnotix.rongcloud.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmenix.android.R
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.baseUi.UiTextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import io.rong.imkit.RongIM
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.TextMessage

@NBSInstrumented
class AppIdleStarNotificationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), Animator.AnimatorListener {

    val TAG = "AppIdleStarNotificationView"
    /**
     * Starts as a raw 36, but init replaces it with 36dp in pixels. It is both the lowest a drag
     * may push the root's top and the swipe length that hides the banner.
     */
    var THRESHOLD = 36
    private var startY: Float = 0.toFloat()
    private var lastY: Float = 0.toFloat()
    /**
     * Set by show and read by the click listener to pick the conversation to open; while it is
     * null a tap only hides the banner.
     */
    var currMessage: Message? = null
    /**
     * Returned by the touch listener, where true consumes the event. It is false on ACTION_DOWN,
     * so the root still receives the down and can later fire its click; it becomes true once the
     * finger has moved, which suppresses that click.
     */
    var isHide: Boolean = false
    /**
     * Tells onAnimationEnd which animation finished, so it is set before each animator starts.
     */
    private var isShow: Boolean = false

    var mHandler = Handler()

    var mAnim: ObjectAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_idle_notification_app, this, true)
        THRESHOLD = DisplayUtils.dp2px(36)
        addListener(context)
        isShow = true
    }

    private fun addListener(context: Context) {
        findViewById<FrameLayout>(R.id.root).setOnTouchListener { v, event ->
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    lastY = event.rawY// 获取触摸事件触摸位置的原始Y坐标
                    startY = lastY
                    isHide = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dy = event.rawY - lastY
                    // Only moves that keep the root's top below THRESHOLD are applied, and lastY
                    // is not advanced for a rejected move, so the next dy still includes it. For
                    // example, with THRESHOLD at 108 px and top at 105, a 5 px downward step would
                    // give 110 and is ignored.
                    if (v.top + dy < THRESHOLD) {
                        setTop(v, (v.top + dy))
                        lastY = event.rawY
                    }
                }
                // A vertical swipe longer than THRESHOLD pixels hides the banner; a shorter one
                // snaps the root back by the drag actually applied.
                MotionEvent.ACTION_UP -> if (Math.abs(event.rawY - startY) > THRESHOLD) {
                    isHide = true
                    startHideAnimation()
                } else {
                    // 滑动距离未超过阈值 回弹到原位置
                    val dy = event.rawY - startY

                    // 有位移时消费事件，不触发点击
                    isHide = Math.abs(dy) != 0f

                    // lastY - startY is the drag actually applied, so this puts the root back
                    // where the gesture began: a top of 105 dragged up 20 px to 85 returns to 105.
                    setTop(v, v.top - (lastY - startY))
                }
            }
            isHide
        }

        findViewById<FrameLayout>(R.id.root).setOnClickListener { v ->
            startHideAnimation()
            currMessage?.run {
                val bundle = Bundle()
                bundle.putInt("Intent_imScreen", 1)
                bundle.putBoolean("Intent_showback", false)
                RongIM.getInstance().startConversation(context, conversationType, senderUserId, findViewById<UiTextView>(R.id.tvName).text.toString(), bundle)
            }
            this@AppIdleStarNotificationView.translationY = -500f
        }
    }

    private fun setTop(view: View, top: Float) {
        LogUtils.d(TAG, "top = " + top)
        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
        layoutParams.leftMargin = left
        layoutParams.topMargin = top.toInt()
        view.layoutParams = layoutParams
        // Because every drag step passes through here, any user drag drops a pending auto-hide
        // posted by onAnimationEnd.
        mHandler.removeCallbacksAndMessages(null)
    }

    fun show(message: Message) {
        currMessage = message
        visibility = View.VISIBLE

        val sendUid = message.senderUserId
        // Name and avatar arrive asynchronously. They are cleared first, so a failed or pending
        // lookup does not leave the previous message's values.
        findViewById<UiTextView>(R.id.tvName).text = ""
        findViewById<NiceImageView>(R.id.imgAvatar).setImageResource(R.drawable.default_room_user)
        ImHelper.getRongUserInfo(sendUid, object : ImHelper.UserInfoAttachListener {
            override fun getUserInfoSuccess(userInfo: UserInfo) {
                findViewById<UiTextView>(R.id.tvName).text = userInfo.name
                ImageUtils.requestImage(findViewById<NiceImageView>(R.id.imgAvatar), userInfo.portraitUri.toString(), R.drawable.default_room_user)
            }

            override fun getUserInfoFailed() {

            }
        })
        // Only TextMessage content is accepted here; the cast throws ClassCastException for any
        // other content type.
        findViewById<TextView>(R.id.tvContent).text = (message.content as TextMessage).content
        startShowAnimation()
    }

    private fun startShowAnimation() {
        isShow = true
        // Slides from 100dp above the resting place down to 0.
        mAnim = ObjectAnimator.ofFloat(this, "translationY", DisplayUtils.dp2px(-100f).toFloat(), DisplayUtils.dp2px(0f).toFloat())
        mAnim?.run {
            setDuration(DURATION_SHOW.toLong())
            // This assignment replaces the one above, so the slide lasts DURATION_SLIDE, 200 ms.
            duration = (DURATION_SLIDE.toLong())
            addListener(this@AppIdleStarNotificationView)
            interpolator = LinearInterpolator()
            start()
        }
    }

    fun clear() {
        if (mAnim != null && mAnim!!.isRunning) {
            // Cancelling makes the animator also call onAnimationEnd, which may post a new delayed
            // hide. Clearing mHandler after the cancel removes that post as well, so this order
            // matters.
            mAnim?.cancel()
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null)
        }
        visibility = View.GONE
        // Resets the root to a 35dp top margin so the next show starts from a known position.
        setTop((findViewById<FrameLayout>(R.id.root) as View), (DisplayUtils.dp2px(35.0f)).toFloat())
    }

    private fun startHideAnimation() {
        isShow = false
        // Reverse of the show slide, from 0 to 100dp above.
        mAnim = ObjectAnimator.ofFloat(this, "translationY", DisplayUtils.dp2px(0f).toFloat(), DisplayUtils.dp2px(-100f).toFloat())
        mAnim?.run {
            setDuration(DURATION_HIDE.toLong())
            duration = (DURATION_SLIDE.toLong())
            addListener(this@AppIdleStarNotificationView)
            interpolator = LinearInterpolator()
            start()
        }
    }

    override fun onAnimationStart(p0: Animator) {}

    override fun onAnimationEnd(p0: Animator) {
        if (isShow) {
            // 展示结束后延时自动收起
            mHandler.postDelayed(Runnable { startHideAnimation() }, DELAY_HIDE.toLong())
        } else {
            // Reached after any hide animation, including one cut short by clear.
            visibility = View.GONE
        }
    }

    override fun onAnimationCancel(p0: Animator) {}

    override fun onAnimationRepeat(p0: Animator) {}

    companion object {

        private val DURATION_SHOW = 400
        private val DURATION_HIDE = 800
        private val DELAY_HIDE = 4000
        private val DURATION_SLIDE = 200
    }
}
