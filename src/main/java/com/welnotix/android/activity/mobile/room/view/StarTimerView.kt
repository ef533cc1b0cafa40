/*
 * A live-duration clock that shows elapsed time as HH:MM:SS and is driven by
 * DataChangeNotification events. A live start starts ticking, a live stop stops and resets, and
 * room destroy stops and unregisters the view. A java.util.Timer fires every second on its own
 * thread and posts each display update to the UI thread, where the seconds counter cnt is
 * advanced. Separately, wall-clock start and end times are recorded so that getTime can produce a
 * summary of the session's clock range and length.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.widget.common.DinNumTextView

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import kotlin.math.max

class StarTimerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    :FrameLayout(context,attrs,defStyleAttr),OnDataChangeObserver {

    var timer: Timer? = null

    /**
     * Set only when cnt is 0, that is, on the first start after construction or stopTimer. A
     * restart after pauseTimer keeps the original start.
     */
    var starTime = 0L

    var endTime = 0L


    init {
        LayoutInflater.from(context).inflate(R.layout.layou_star_timer, this, true)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_START,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_STOP,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY,this)

        findViewById<DinNumTextView>(R.id.dtTimer).setText("00:00:00")

    }



    /**
     * Elapsed seconds shown on screen. It is read and incremented in the posted runnable, and
     * reset by stopTimer.
     */
    var cnt = 0

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        if (IssueKey.ISSUE_LIVE_START == issue) {
            startTimer()
        } else if (IssueKey.ISSUE_LIVE_STOP == issue) {
            stopTimer()
        } else if (IssueKey.ISSUE_ROOM_ONDESTORY == issue){
            stopTimer()
            // Room destroy is treated as final: after it, start and stop events no longer reach
            // this view.
            DataChangeNotification.getInstance().removeObserver(this)
        }
    }

    fun startTimer() {
        if (cnt == 0) {
            starTime = System.currentTimeMillis()
        }
        // Any earlier timer is cancelled, so repeated start events never leave two timers ticking.
        timer?.cancel()
        timer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's background thread, so the text update is posted to
                // the view's UI thread.
                this@StarTimerView.post{
                    // The current value is shown first and incremented afterwards. With the zero
                    // delay below, the first tick shows 00:00:00 at once.
                    findViewById<DinNumTextView>(R.id.dtTimer).setText(getStringTime(cnt++))
                }
            }
        }
        timer?.schedule(timerTask, 0, 1000)
    }

    fun stopTimer() {
        // Resetting cnt makes the next startTimer record a new starTime.
        cnt = 0
        timer?.cancel()
        timer = null
        endTime = System.currentTimeMillis()
    }

    /**
     * Unlike stopTimer, this keeps cnt and starTime, so the next startTimer continues the count
     * and does not reset the start.
     */
    fun pauseTimer() {
        timer?.cancel()
        timer = null
    }

    fun getTime(): String {

        // If the timer was never stopped, the current time is used and stored, so later calls keep
        // that same end.
        if (endTime == 0L) {
            endTime = System.currentTimeMillis()
        }

        // Without a start, the duration is zero, which the rounding below still reports as 1
        // minute.
        if (starTime == 0L) {
            starTime = endTime
        }


        val start = TimeUtils.millisToTime(starTime, TimeUtils.DateFormat.HHMM)
        val end = TimeUtils.millisToTime(endTime, TimeUtils.DateFormat.HHMM)
        // For example, a start at 10:00:00 and an end at 11:05:30 give 3930 seconds: 1 hour and 5
        // minutes with 30 seconds left over, rounded up to "1 小时 6 分钟".
        val totalSeconds = (endTime - starTime) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        // 不足一分钟的秒数按一分钟计，至少显示 1 分钟
        return "$start - $end  共 $hours 小时 ${max(
            when {
                totalSeconds % 60 <= 0 -> minutes
                else -> minutes + 1
            },
            1
        )} 分钟"
    }

    /**
     * For example, cnt 3725 gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05". Past 99
     * hours, the hour field grows beyond two digits.
     */
    private fun getStringTime(cnt: Int): String {
        val hour = cnt / 3600
        val min = cnt % 3600 / 60
        val second = cnt % 60
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, second)
    }

}
