/*
 * Extension helpers for views: click throttling that shares one timestamp across all views, a
 * one-second TextView countdown driven by CountDownWorker, and visibility setters that also manage
 * the tag_remove and tag_keep tags. The click and countdown helpers are inline so their lambdas
 * can be crossinline inside listeners. The hiding setters go through removeVisibleWithTag, so
 * hiding a view clears both tags.
 */
package com.welnotix.android.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.framework.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.ext.bigClick

/**
 * A click runs clickAction if it comes from a different view than the last accepted one, or if
 * more than spaceTime ms have passed since then. The hash and time are global, so one view's click
 * resets the window for every view. Example: with spaceTime 500, the same view clicked at 0, 400
 * and 600 ms runs at 0 and 600 only.
 */
inline fun View.clickDelay(spaceTime: Long = ViewClickDelay.SPACE_TIME, crossinline clickAction: () -> Unit) {
    setOnClickListener {
        if (hashCode() != ViewClickDelay.hash) {
            ViewClickDelay.hash = hashCode()
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            clickAction()
        } else {
            if ((System.currentTimeMillis() - ViewClickDelay.lastClickTime) > spaceTime) {//大于规定时间
                ViewClickDelay.lastClickTime = System.currentTimeMillis()
                clickAction()
            }
        }
    }
}

/**
 * Enlarges the touch area by bigSize, then throttles with the default interval, not a caller-given
 * one.
 */
inline fun View.bigClickDelay(bigSize:Int=5.dp,crossinline clickAction: () -> Unit){
    bigClick(bigSize)
    clickDelay {
        clickAction()
    }
}

inline fun TextView.startDown(
        leftMillSeconds: Long,
        redSecond: Int = -1,
        scaleSecond: Int = -1,
        crossinline onTick: (second: Int) -> Unit = {}
): CountDownWorker {
    // Nullable var so the worker object can cancel itself from inside its own callbacks.
    var countDownWorker: CountDownWorker? = null
    // Original colors are captured once and restored on each tick outside the red window.
    val textColors = this.textColors
    val scaleAnimation = ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
        duration = 1000
        repeatCount = 1
    }

    // Ticks every 1000 ms and stops itself once the view's context no longer resolves to an
    // activity.
    countDownWorker = object : CountDownWorker(leftMillSeconds, 1000) {

        override fun onTick(millisUntilFinished: Long) {

            context?.apply {
                this@startDown.apply {
                    if (ActivityManager.scanForActivity(context) != null) {
                        if (millisUntilFinished > 0) {
                            val number = TimeUtils.msToSecond(millisUntilFinished)
                            text = if (number.length > 2) {
                                number
                            } else if (number == "00") {
                                "0s"
                            } else {
                                "${number}s"
                            }
                        } else {
                            text = "0s"
                        }

                        // Turns red when whole seconds left fall under redSecond, e.g. redSecond 5
                        // and 4500 ms gives 4, so red.
                        if (redSecond > 0 && millisUntilFinished.toInt() / 1000 < redSecond) {
                            setTextColor(ContextCompat.getColor(context, R.color.red))
                        } else if (textColors != null) {
                            setTextColor(textColors)
                        }

                        if (scaleSecond > 0) {
                            if (millisUntilFinished.toInt() / 1000 < scaleSecond) {
                                startAnimation(scaleAnimation)
                            }
                        }

                        onTick(millisUntilFinished.toInt() / 1000)
                    } else {
                        countDownWorker?.cancel()
                    }
                }
            } ?: countDownWorker?.cancel()
        }

        override fun onFinish() {
            this@startDown.apply {
                clearAnimation()
            }
        }
    }
    countDownWorker.start()

    return countDownWorker
}


fun View.setVisibleWithTag() {
    if (LiveCommonData.isRemoveView()) {
        setTag(R.id.tag_remove, 3)
    } else {
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
    }
}

fun View.showWithTag(show: Boolean) {
    if (show) {
        setVisibleWithTag()
    } else {
        setGoneWithTag()
    }
}

fun View.setInVisibleWithTag() {
    visibility = View.INVISIBLE
    removeVisibleWithTag()
}

fun View.setGoneWithTag() {
    visibility = View.GONE
    removeVisibleWithTag()

}

fun View.removeVisibleWithTag() {
    setTag(R.id.tag_remove, null)
    setTag(R.id.tag_keep, null)
}
