/*
 * Shows a timed prompt for one step of an oath rite: entry, agreement or travel. Each step notice
 * carries a JSONObject whose two names and two avatars fill the shared layout under a
 * step-specific title and description. The prompt is shown only if the notice is less than 10
 * seconds old, and then a countdown of the given seconds runs. Each tick renders the remaining
 * whole seconds as one or two digit images and replays a scale-in animation for the last ten
 * seconds, and the view hides itself when the countdown finishes. That animation is created in
 * roomDataLoad; live stop, room stop, close and room destroy cancel the countdown and hide the
 * view.
 */
package com.welnotix.android.activity.mobile.room.view.oath

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.ext.loadRound
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import org.json.JSONObject

/**
 * 宣誓仪式步骤提示
 */
@NBSInstrumented
class OathRiteStepView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    ControllerProxy, OnDataChangeObserver {

    /**
     * "userNickname": "用户昵称",
     * "starNickname"：“艺人昵称”
     * "second": 多长时间从页面消失
     * "timestamp": 弹出页面的时间戳
     * "userPic": "用户头像",
     * "starPic"：“艺人头像”
     */
    var data: JSONObject? = null

    /**
     * Registers with RoomRouter and for three step keys plus live stop; each step key is handled
     * by its own branch of onDataChanged.
     */
    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.layout_oath_rite_step, this, true)

        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_OATH_SHOW_RITE_STEP_ENTRY, this)
            .addObserver(IssueKey.ISSUE_OATH_SHOW_RITE_STEP_AGREEMENT, this)
            .addObserver(IssueKey.ISSUE_OATH_SHOW_RITE_STEP_TRAVEL, this)
            .addObserver(IssueKey.ISSUE_LIVE_STOP, this)

        // Cancelling stops further ticks and the onFinish hide; data is kept, unlike in roomStop.
        findViewById<ImageView>(R.id.ivOathRiteClose).setOnClickListener {
            mCountDown?.cancel()
            this.visibility = View.GONE
        }
    }

    override fun roomStop() {
        mCountDown?.cancel()
        this.visibility = View.GONE
        data = null
    }

    override fun roomStartLoad() {

    }

    override fun roomStopLoad() {

    }

    /**
     * Hides the view, cancels the countdown and unregisters from the notification hub; data is
     * left as it is.
     */
    override fun roomDestoryLoad() {
        mCountDown?.cancel()
        this.visibility = View.GONE
        DataChangeNotification.getInstance().removeObserver(this)
    }


    /**
     * Only creates the scale animation used by the countdown ticks; until this runs, mAnimation is
     * null.
     */
    override fun roomDataLoad(refresh: Boolean) {
        initAnimation()
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            // Names and avatars are read with optString, so a missing key gives the optString
            // default rather than an exception.
            IssueKey.ISSUE_OATH_SHOW_RITE_STEP_ENTRY -> {
                this.data = (value as JSONObject)
                if (this.data == null) {
                    return
                }

                findViewById<TextView>(R.id.oathRiteTitle).text = "欢迎加入仪式观礼"
                findViewById<TextView>(R.id.oathDesc).text = "仪式即将开始"

                this.data?.apply {
                    findViewById<ImageView>(R.id.oathAvatarMale).loadRound(
                        this.optString("userPic"),
                        0
                    )

                    findViewById<TextView>(R.id.oathMaleName).text =
                        this.optString("userNickname")

                    findViewById<ImageView>(R.id.oathAvatarFemale).loadRound(
                        this.optString("starPic"),
                        0
                    )

                    findViewById<TextView>(R.id.oathFemaleName).text =
                        this.optString("starNickname")

                    // Both sides are in milliseconds. A notice stamped 3000 ms ago passes and
                    // starts a countdown of second seconds. One stamped 12000 ms ago updates the
                    // texts and avatars but leaves visibility and any running countdown unchanged.
                    // A missing timestamp reads as 0, so its age is huge and the prompt is not
                    // shown.
                    if ((System.currentTimeMillis() - this.optLong("timestamp")) < 10 * 1000L) {
                        visibility = View.VISIBLE
                        startCountDown(this.optLong("second"))
                    }
                }
            }

            // Same flow as the entry step, with the agreement title and description.
            IssueKey.ISSUE_OATH_SHOW_RITE_STEP_AGREEMENT -> {
                this.data = (value as JSONObject)
                if (this.data == null) {
                    return
                }

                findViewById<TextView>(R.id.oathRiteTitle).text = "海誓山盟"
                findViewById<TextView>(R.id.oathDesc).text = "请签订契约伴侣协议"

                this.data?.apply {
                    findViewById<ImageView>(R.id.oathAvatarMale).loadRound(
                        this.optString("userPic"),
                        0
                    )

                    findViewById<TextView>(R.id.oathMaleName).text =
                        this.optString("userNickname")

                    findViewById<ImageView>(R.id.oathAvatarFemale).loadRound(
                        this.optString("starPic"),
                        0
                    )

                    findViewById<TextView>(R.id.oathFemaleName).text =
                        this.optString("starNickname")

                    if ((System.currentTimeMillis() - this.optLong("timestamp")) < 10 * 1000L) {
                        visibility = View.VISIBLE
                        startCountDown(this.optLong("second"))
                    }
                }
            }

            // Same flow again, with the travel title and description.
            IssueKey.ISSUE_OATH_SHOW_RITE_STEP_TRAVEL -> {
                this.data = (value as JSONObject)
                if (this.data == null) {
                    return
                }

                findViewById<TextView>(R.id.oathRiteTitle).text = "结伴旅行"
                findViewById<TextView>(R.id.oathDesc).text = "誓约双方即将结伴共赴旅行"

                this.data?.apply {
                    findViewById<ImageView>(R.id.oathAvatarMale).loadRound(
                        this.optString("userPic"),
                        0
                    )

                    findViewById<TextView>(R.id.oathMaleName).text =
                        this.optString("userNickname")

                    findViewById<ImageView>(R.id.oathAvatarFemale).loadRound(
                        this.optString("starPic"),
                        0
                    )

                    findViewById<TextView>(R.id.oathFemaleName).text =
                        this.optString("starNickname")

                    if ((System.currentTimeMillis() - this.optLong("timestamp")) < 10 * 1000L) {
                        visibility = View.VISIBLE
                        startCountDown(this.optLong("second"))
                    }
                }
            }

            // Data is kept here; only roomStop clears it.
            IssueKey.ISSUE_LIVE_STOP -> {
                mCountDown?.cancel()
                this.visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * At most one worker runs at a time, because startCountDown cancels the previous one before
     * replacing it.
     */
    var mCountDown: CountDownWorker? = null

    /**
     * 开始倒计时
     */
    fun startCountDown(mTiming: Long=11L) {
        // Cancelling before replacing makes a new step notice restart the countdown instead of
        // running two that both write the digit images.
        mCountDown?.cancel()
        // Total time is mTiming seconds in milliseconds with a one-second interval; for second = 5
        // that is 5000 ms.
        mCountDown = object : CountDownWorker(mTiming * 1000, 1 * 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // The container is hidden first and shown again by setCountDownImage only for
                // 1..99 seconds, so a reading of 0 or above 99 leaves it hidden. Example: 4300 ms
                // left gives mTime 4, shown as the single digit 4.
                findViewById<LinearLayout>(R.id.oath_countdown).visibility = View.GONE
                val mTime = (millisUntilFinished / 1000)
                setCountDownImage(mTime)

                // 进入动画
                if (mTime in 1..10 )  {
                    // The 1000 ms scale-in from the centre matches the tick interval, so each of
                    // the last ten seconds pops in once.
                    findViewById<LinearLayout>(R.id.oath_countdown).startAnimation(mAnimation)
                }
            }

            // Hides only the whole view; the digit images keep their last visibility.
            override fun onFinish() {
                this@OathRiteStepView.visibility = View.GONE
            }
        }
        mCountDown?.start()
    }

    /**
     * 放置数字小图片
     */
    fun setCountDownImage(num: Long=10L) {
        // Example: 23 sets the tens image to 2 and the ones image to 3. 7 hides the tens image and
        // shows 7 as the ones image. 0 or 100 hides the container and both digits.
        when{
            num in 1..99 -> {
                when {
                    num in 10..99 -> {
                        setNumImage(
                            findViewById<ImageView>(R.id.oath_countdown_tens),
                            num / 10L
                        )
                        setNumImage(
                            findViewById<ImageView>(R.id.oath_countdown_ones),
                            num % 10L
                        )

                        findViewById<LinearLayout>(R.id.oath_countdown).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.oath_countdown_tens).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.oath_countdown_ones).visibility = View.VISIBLE
                    }
                    else -> {
                        setNumImage(
                            findViewById<ImageView>(R.id.oath_countdown_ones),
                            num
                        )

                        findViewById<LinearLayout>(R.id.oath_countdown).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.oath_countdown_tens).visibility = View.GONE
                        findViewById<ImageView>(R.id.oath_countdown_ones).visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                findViewById<LinearLayout>(R.id.oath_countdown).visibility = View.GONE
                findViewById<ImageView>(R.id.oath_countdown_tens).visibility = View.GONE
                findViewById<ImageView>(R.id.oath_countdown_ones).visibility = View.GONE
            }
        }
    }

    /**
     * Maps a single digit 0..9 to its drawable; any other value, including the default 11, leaves
     * the image as it was.
     */
    fun setNumImage(view: ImageView, num: Long = 11L) {
        when {
            num in 0..9 -> {
                when {
                    num == 9L -> {
                        view.setImageResource(R.drawable.oath_countdown_9)
                    }
                    num == 8L -> {
                        view.setImageResource(R.drawable.oath_countdown_8)
                    }
                    num == 7L -> {
                        view.setImageResource(R.drawable.oath_countdown_7)
                    }
                    num == 6L -> {
                        view.setImageResource(R.drawable.oath_countdown_6)
                    }
                    num == 5L -> {
                        view.setImageResource(R.drawable.oath_countdown_5)
                    }
                    num == 4L -> {
                        view.setImageResource(R.drawable.oath_countdown_4)
                    }
                    num == 3L -> {
                        view.setImageResource(R.drawable.oath_countdown_3)
                    }
                    num == 2L -> {
                        view.setImageResource(R.drawable.oath_countdown_2)
                    }
                    num == 1L -> {
                        view.setImageResource(R.drawable.oath_countdown_1)
                    }
                    num == 0L -> {
                        view.setImageResource(R.drawable.oath_countdown_0)
                    }
                    else -> {
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Created once and reused by every tick; fillAfter false lets the view return to its normal
     * size after each run.
     */
    private var mAnimation: ScaleAnimation? = null
    /**
     * Scales from 0 to full size around the view centre over 1000 ms; the null check keeps
     * repeated roomDataLoad calls from replacing it.
     */
    private fun initAnimation() {
        if (mAnimation == null) {
            mAnimation = ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            mAnimation?.duration = 1000L
            mAnimation?.fillAfter = false
        }
    }
}
