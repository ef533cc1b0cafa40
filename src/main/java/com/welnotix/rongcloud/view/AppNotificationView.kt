/*
 * Shows an incoming message as a card that slides in from the right, retreats until only the
 * avatar is on screen, and then slides out. showStatus drives this three-stage cycle through the
 * shared onAnimationEnd callback. Once the whole card has arrived, a timer on mHandler starts the
 * slide to the avatar position; after HEAD_DELAY_TIME the slide out starts, and after that the
 * view is set GONE. A tap reports a tracking event, starts the slide out and opens the sender's
 * conversation unless IMNavigationHelper handles it. clear, which also runs on detach, stops the
 * animator and every pending timer.
 */
package com.welnotix.rongcloud.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import com.valmenix.android.R
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.NiceImageView
import com.welnotix.rongcloud.message.MemeActionMessage
import com.welnotix.rongcloud.message.MemeStarHelpMessage
import com.welnotix.rongcloud.message.MemeStaticMessage
import com.welnotix.rongcloud.message.MemeTaskMessage
import com.welnotix.rongcloud.utils.IMNavigationHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import io.rong.imkit.RongIM
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.TextMessage

@NBSInstrumented
class AppNotificationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), Animator.AnimatorListener {

    val TAG = "AppNotificationView"

    //只露出头像时的停留时长 毫秒
    val HEAD_DELAY_TIME = 2000L

    /**
     * Stage codes for showStatus, assigned 1, 2 and 3 in init.
     */
    val SHOW_WHOLE: Int
    val SHOW_HEAD: Int
    val DISMISS_WHOLE: Int

    /**
     * The stage that the current or most recent animation belongs to. onAnimationStart and
     * onAnimationEnd read it to decide what comes next; it starts as DISMISS_WHOLE.
     */
    private var showStatus: Int = 0

    var currMessage: Message? = null
    var mHandler = Handler()
    var mAnim: ObjectAnimator? = null

    /**
     * The translationX the card rests at: 0 when fully shown, and the avatar position after the
     * head stage. The final slide out starts from here.
     */
    var endPos: Float = 0.toFloat()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_notification_app, this, true)
        addListener(context)
        SHOW_WHOLE = 1
        SHOW_HEAD = 2
        DISMISS_WHOLE = 3
        showStatus = DISMISS_WHOLE
    }

    private fun addListener(context: Context) {
        setOnClickListener {
            currMessage?.run {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "Atc123b001", senderUserId)
                val bundle = Bundle()
                bundle.apply {
                    putInt("Intent_imScreen", 2)
                    putInt("Intent_resumeFrom", 4)
                    putBoolean("Intent_showback", false)
                }

                val sendUid = senderUserId
                // With a null sender the tap does nothing more: no slide out and no conversation.
                if (sendUid != null) {
                    startHideAnimation(DISMISS_WHOLE)
                    // IMNavigationHelper is tried first; the default conversation screen opens
                    // only when it returns false.
                    if (!IMNavigationHelper.checkNavigation(sendUid, bundle)) {
                        // The title is read from tvName, so it is empty if the user-info lookup
                        // has not yet succeeded.
                        RongIM.getInstance().startConversation(context, conversationType, sendUid, findViewById<TextView>(R.id.tvName).text.toString(), bundle)
                    }
                }
            }
        }

    }

    fun show(message: Message) {
        currMessage = message

        val sendUid = message.senderUserId
        // Cleared first, so a failed or pending lookup does not leave the previous sender's name
        // and avatar.
        findViewById<TextView>(R.id.tvName).text = ""
        findViewById<NiceImageView>(R.id.imgAvatar).setImageResource(R.drawable.default_room_user)
        ImHelper.getRongUserInfo(sendUid, object : ImHelper.UserInfoAttachListener {
            override fun getUserInfoSuccess(userInfo: UserInfo) {
                findViewById<TextView>(R.id.tvName).text = userInfo.name
                ImageUtils.requestImage(findViewById<NiceImageView>(R.id.imgAvatar), userInfo.portraitUri.toString(), R.drawable.default_room_user)
            }

            override fun getUserInfoFailed() {

            }
        })
        // Text content and the four Meme message types supply their text; any other content leaves
        // tvContent empty.
        val text = when (message?.content) {
            is TextMessage -> {
                (message?.content as TextMessage).content
            }
            is MemeStaticMessage -> {
                (message?.content as MemeStaticMessage).text
            }
            is MemeActionMessage -> {
                (message?.content as MemeActionMessage).text
            }
            is MemeTaskMessage -> {
                (message?.content as MemeTaskMessage).text
            }
            is MemeStarHelpMessage -> {
                (message?.content as MemeStarHelpMessage).text
            }
            else -> {
                null
            }
        }
        findViewById<TextView>(R.id.tvContent).text = text ?: ""

        startShowAnimation()

        SensorsUtils.reportAppViewScreen("Atc123")
    }

    private fun startShowAnimation() {
        // Posted to mHandler, so width is read when the runnable runs rather than at the call. The
        // card starts one full width off-screen to the right and ends at 0.
        mHandler.post {
            showStatus = SHOW_WHOLE
            endPos = 0f
            mAnim = ObjectAnimator.ofFloat(this, "translationX", width.toFloat(), 0f)
            mAnim?.run {
                duration = 200L
                addListener(this@AppNotificationView)
                interpolator = LinearInterpolator()
                start()
            }
        }
    }


    fun clear() {
        // Cancelling also calls onAnimationEnd, which can post the next stage's timer. mHandler is
        // cleared after the cancel so that post is removed too.
        if (mAnim != null && mAnim!!.isRunning) {
            mAnim?.cancel()
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null)
        }
        visibility = View.GONE
    }

    private fun startHideAnimation(showStatus: Int) {
        if (showStatus == SHOW_HEAD) {
            // 收起到只露出头像的位置
            endPos = (width - DisplayUtils.dp2px(49.0f)).toFloat()
            mAnim = ObjectAnimator.ofFloat(this, "translationX", 0f, endPos)
        } else {
            // The start depends on the previous stage. After the head stage it is the head
            // position; straight from the whole view it is 0.
            mAnim = ObjectAnimator.ofFloat(this, "translationX", endPos, width.toFloat())
        }

        // Set before start() because onAnimationStart is called from start and reads the new
        // stage.
        this.showStatus = showStatus

        mAnim?.run {
            duration = 200L
            addListener(this@AppNotificationView)
            interpolator = LinearInterpolator()
            start()
        }
    }


    override fun onAnimationEnd(animator: Animator) {
        when (showStatus) {
            // The whole card stays for the configured notice time minus HEAD_DELAY_TIME, so a
            // setting of 5 s gives 5000 - 2000 = 3000 ms. A setting below 2 s gives a negative
            // delay, which Handler treats as immediate.
            SHOW_WHOLE -> mHandler.postDelayed({ startHideAnimation(SHOW_HEAD) }, PropertiesUtils.getMessageNoticeShowTime() * 1000L - HEAD_DELAY_TIME)
            // The avatar alone stays for HEAD_DELAY_TIME, 2000 ms, and then the slide out starts
            // from endPos.
            SHOW_HEAD -> mHandler.postDelayed({ startHideAnimation(DISMISS_WHOLE) }, HEAD_DELAY_TIME)
            else -> visibility = View.GONE
        }
    }


    override fun onAnimationStart(p0: Animator) {
        // Only the slide in makes the card visible, at its first frame; the hide stages leave
        // visibility unchanged until the final one ends.
        if (showStatus == SHOW_WHOLE) {
            visibility = View.VISIBLE
        }
    }

    override fun onAnimationCancel(p0: Animator) {}

    override fun onAnimationRepeat(p0: Animator) {}

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops the animator and drops pending timers so no stage runs against a detached view.
        clear()
    }
}
