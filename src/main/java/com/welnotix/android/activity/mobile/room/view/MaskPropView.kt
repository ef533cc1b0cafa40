/*
 * Shows a timed prop badge. setData picks an icon and a ring colour, sizes the round progress ring
 * to the total seconds, and starts a one-second countdown that lowers both the ring and the
 * number. When the countdown finishes, the badge hides. Each setData call cancels the running
 * countdown before it starts a new one, so only one timer updates the shared remainTime and
 * totalTime fields. Detaching from the window also cancels the timer and zeroes both fields.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.OathRiteItemResult
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.widget.common.RoundProgressBar

class MaskPropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), OnDataChangeObserver {
    /**
     * Counted in whole seconds, because setCountdown multiplies it by 1000 to get the timer length
     * in milliseconds.
     */
    var remainTime: Long = 0L
    var totalTime: Long = 0L

    var propName: String = "nlt"
    var isMine = true
    private var riteList: List<OathRiteItemResult>? = null
    private var mAnimation: ScaleAnimation? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_mask_prop, this, true)
        initAnimation();
        isClickable = true
    }

    override fun onDataChanged(issue: IssueKey?, value: Any?) {

    }

    /**
     * Cancelling here stops ticks from writing into a view that is no longer shown. Zeroing the
     * fields does not hide the badge or reset the ring.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mCountDown?.cancel();
        remainTime = 0;
        totalTime = 0;
    }

    var mCountDown: CountDownWorker? = null;
    /**
     * remainTime is in seconds. For example, setData(totalTime = 0, remainTime = 30) sets the ring
     * max to 30 and its progress to 30, shows "30", starts a 30-second countdown, makes the view
     * visible and plays the scale-in animation.
     */
    fun setData(propName: String = "nlt", totalTime: Long = 0L, remainTime: Long, isMine: Boolean = true) {
        mCountDown?.cancel();
        this.propName = propName;
        this.isMine = isMine;
        // The ring colour depends only on isMine, so the user's own prop and another side's prop
        // differ in colour.
        this.findViewById<RoundProgressBar>(R.id.propProgress).setCricleProgressColor(Color.parseColor(if (isMine) "#8974FF" else "#FC8F5C"))
        // Any name not listed falls back to the same icon as "nlt".
        findViewById<ImageView>(R.id.propIcon).setImageResource(
                when (propName) {
                    "nlt" -> {
                        R.drawable.livetool_maskpk_icon_nlt;
                    }
                    "nlyl" -> {
                        R.drawable.livetool_maskpk_icon_nlyl;
                    }
                    "ywd" -> {
                        R.drawable.livetool_maskpk_icon_ywd;
                    }
                    "wxkj" -> {
                        R.drawable.livetool_maskpk_icon_wxkj;
                    }
                    else -> {
                        R.drawable.livetool_maskpk_icon_nlt;
                    }
                }
        )
        // Without a known total, the remaining time serves as the full span
        this.totalTime = if (totalTime <= 0) remainTime else totalTime;
        this.remainTime = remainTime;
        findViewById<TextView>(R.id.propCountDown).text = remainTime.toString();
        // The ring range and position come from Long values cut to Int, with totalTime as the
        // maximum and remainTime as the current value.
        findViewById<RoundProgressBar>(R.id.propProgress).max = this.totalTime.toInt();
        findViewById<RoundProgressBar>(R.id.propProgress).progress = this.remainTime.toInt();

        // A remaining time of zero or less hides the badge and starts no timer.
        if (this.remainTime > 0) {
            setCountdown(this.remainTime);
            visibility = View.VISIBLE;
            startAnimation(mAnimation)
        } else {
            visibility = View.GONE;
        }
    }

    /**
     * This method overwrites mCountDown without cancelling the old worker, so a caller must cancel
     * any earlier countdown first, as setData does.
     */
    fun setCountdown(remainTime: Long) {
        mCountDown = object : CountDownWorker(remainTime * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Adding 1 rounds the value up. With 29,400 ms left, the number and the ring show
                // 30 rather than 29.
                this@MaskPropView.remainTime = millisUntilFinished / 1000 + 1
                this@MaskPropView.findViewById<RoundProgressBar>(R.id.propProgress).progress = ((this@MaskPropView.remainTime).toInt())
                if ((this@MaskPropView.remainTime > 0)) {
                    this@MaskPropView.findViewById<TextView>(R.id.propCountDown).text = (this@MaskPropView.remainTime.toString())
                } else {
                    this@MaskPropView.findViewById<TextView>(R.id.propCountDown).text = ("")
                }
            }

            // This clears the fields and hides the badge but leaves the ring and the text at their
            // last tick values.
            override fun onFinish() {
                // The fields are reset and the badge is hidden once the prop has expired.
                this@MaskPropView.remainTime = 0;
                this@MaskPropView.totalTime = 1;
                this@MaskPropView.visibility = View.GONE;
            }
        }
        mCountDown?.start()
    }

    /**
     * The animation is built once and scales the view from 1.5 times its size down to normal
     * around its centre over 300 ms. Because fillAfter is false, the view keeps its normal size
     * once the animation ends.
     */
    private fun initAnimation() {
        if (null == mAnimation) {
            mAnimation = ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            mAnimation?.setDuration(300);
            mAnimation?.fillAfter = false
        }
    }

}
