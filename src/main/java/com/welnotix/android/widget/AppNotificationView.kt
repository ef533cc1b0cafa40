/*
 * A FrameLayout banner that slides an incoming IM message in from the right edge, then retreats to
 * a small strip, then slides away. showMessage fills in the name, avatar and text and posts
 * animateIn. Each stage ends in onAnimationEnd, which uses currentState to post the next stage on
 * mHandler. The sequence is SHOW_WHOLE for the configured show time minus HEAD_DELAY_TIME, then
 * SHOW_HEAD for HEAD_DELAY_TIME, then DISMISS_WHOLE, which hides the view. Tapping the banner
 * opens the conversation and dismisses it, and hide or detaching cancels the animation and any
 * pending stage.
 */
package com.welnotix.android.widget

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
import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.activity.im.getImScreenKey
import com.welnotix.android.activity.im.getResumeFromKey
import com.welnotix.android.activity.im.getResumeFromPush
import com.welnotix.android.activity.im.getScreenHalf
import com.welnotix.android.activity.im.getShowBackKey
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.rongcloud.message.MemeActionMessage
import com.welnotix.rongcloud.message.MemeStarHelpMessage
import com.welnotix.rongcloud.message.MemeStaticMessage
import com.welnotix.rongcloud.message.MemeTaskMessage
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import io.rong.imkit.RongIM
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.TextMessage

@Instrumented
class AppNotificationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Animator.AnimatorListener {


    var mAnim: ObjectAnimator? = null
    var currMessage: Message? = null
    /**
     * X translation reached by the latest entry or head animation. The dismiss animation starts
     * from this value.
     */
    var endPos = 0f
    var mHandler = Handler()
    val TAG = "AppNotificationView"
    /**
     * Length of the head-only stage in milliseconds. It is also subtracted from the total show
     * time so that the full stage and the head stage together last that total.
     */
    val HEAD_DELAY_TIME = 2000L
    val SHOW_WHOLE = 1
    val SHOW_HEAD = 2
    val DISMISS_WHOLE = 3
    /**
     * Set before each animator starts, so the listener callbacks see the stage now playing, not
     * the previous one.
     */
    private var currentState = DISMISS_WHOLE

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_notification_app, this, true)
        bindClick(context)
    }

    private fun bindClick(context: Context) {
        // Clicks do nothing until a message has been shown. The name passed as the conversation
        // title is whatever tvName holds at that moment, so it can be empty if the user info has
        // not arrived yet.
        this.setOnClickListener {
            currMessage?.let {
                //点击私信时神策埋点
                SensorsAutoTrackUtils.getInstance()
                    .clickTrack2("Atc123b001", it.senderUserId)
                val extras = Bundle()
                extras.putInt(getImScreenKey(), getScreenHalf())
                extras.putInt(getResumeFromKey(), getResumeFromPush())
                extras.putBoolean(getShowBackKey(), false)
                RongIM.getInstance().startConversation(context, it.conversationType, it.senderUserId, this.findViewById<TextView>(R.id.tvName).text.toString(), extras)
                animateToState(DISMISS_WHOLE)
            }
        }

    }


    private fun showHead() {
        animateToState(SHOW_HEAD)
    }

    private fun dismissWhole() {
        animateToState(DISMISS_WHOLE)
    }

    /**
     * For SHOW_HEAD the view slides right from 0 until only 49dp of it remains inside its frame.
     * For example, with width 1080px and 49dp equal to 147px, endPos is 933. Any other state
     * slides from endPos out to the full width.
     */
    private fun animateToState(state: Int) {
        if (state == SHOW_HEAD) {
            endPos = (width - DisplayUtils.dp2px(49F)).toFloat()
            mAnim = ObjectAnimator.ofFloat(this, "translationX", 0f, endPos)
        } else {
            mAnim = ObjectAnimator.ofFloat(this, "translationX", endPos, width.toFloat())
        }

        currentState = state
        mAnim?.apply {
            duration = 200
            addListener(this@AppNotificationView)
            interpolator = LinearInterpolator()
            start()
        }

    }

    private fun scheduleShow() {
        // Posting runs animateIn on a later pass of the main looper rather than inside
        // showMessage. animateIn reads width for its starting offset.
        mHandler.post {
            animateIn()
        }
    }

    private fun animateIn() {
        currentState = SHOW_WHOLE
        // Starting at full width places the view just outside its frame on the right, so it slides
        // in to 0.
        endPos = width.toFloat()
        mAnim = ObjectAnimator.ofFloat(this, "translationX", endPos, 0f)
        mAnim?.let {
            it.duration = 200
            it.addListener(this)
            it.interpolator = LinearInterpolator()
            it.start()
        }
    }

    /**
     * Animator.cancel also calls onAnimationEnd, which may post the next stage. Clearing the
     * handler afterwards removes that post as well as any earlier one.
     */
    fun hide() {
        mAnim?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
        mHandler.removeCallbacksAndMessages(null)
        visibility = View.GONE
    }

    fun showMessage(message: Message) {
        currMessage = message
        val userId = message.senderUserId
        // Name and avatar arrive asynchronously. On failure the name stays empty and the avatar
        // shows the default, and the click handler reads the name from tvName.
        this.findViewById<TextView>(R.id.tvName).text = ""
        this.findViewById<NiceImageView>(R.id.imgAvatar).setImageResource(R.drawable.default_room_user)
        ImHelper.getRongUserInfo(userId, object : ImHelper.UserInfoAttachListener {
            override fun getUserInfoSuccess(userInfo: UserInfo) {
                this@AppNotificationView.findViewById<TextView>(R.id.tvName).text =
                    userInfo.name

                ImageUtils.requestImage(
                    this@AppNotificationView.findViewById<NiceImageView>(R.id.imgAvatar),
                    userInfo.portraitUri.toString(),
                    R.drawable.default_room_user
                )
            }

            override fun getUserInfoFailed() {

            }


        })

        val messageContent = message.content
        this.findViewById<TextView>(R.id.tvContent).text = when (messageContent) {
            is TextMessage -> {
                messageContent.content
            }
            is MemeStaticMessage -> {
                messageContent.text
            }
            is MemeActionMessage -> {
                messageContent.text
            }
            is MemeTaskMessage -> {
                messageContent.text
            }
            is MemeStarHelpMessage -> {
                messageContent.text
            }

            else -> {
                ""
            }
        }
        scheduleShow()
        SensorsUtils.reportAppViewScreen("Atc123")
    }

    /**
     * Each finished animation schedules the next stage. For example, with a show time of 5, the
     * full banner stays 5000 - 2000 = 3000 ms, then the head strip stays 2000 ms before dismissal.
     * If the show time is under 2, the negative delay makes the head stage run at once.
     */
    override fun onAnimationEnd(animation: Animator?) {
        if (currentState == SHOW_WHOLE) {
            mHandler.postDelayed(
                { showHead() },
                PropertiesUtils.getMessageNoticeShowTime() * 1000L - HEAD_DELAY_TIME
            )
        } else if (currentState == SHOW_HEAD) {
            mHandler.postDelayed({ dismissWhole() }, HEAD_DELAY_TIME)
        } else {
            // Reached after the dismiss animation ends, so the banner is gone until the next
            // showMessage.
            visibility = View.GONE
        }
    }

    override fun onAnimationStart(animation: Animator?) {

        // Only the entry animation makes the view visible. The head and dismiss stages start from
        // an already visible view.
        if (currentState == SHOW_WHOLE) {
            visibility = View.VISIBLE
        }
    }


    override fun onAnimationCancel(animation: Animator?) {

    }

    /**
     * Stops animations and pending stages so nothing runs against a view that is no longer
     * attached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hide()
    }

    override fun onAnimationRepeat(animation: Animator?) {

    }
}
