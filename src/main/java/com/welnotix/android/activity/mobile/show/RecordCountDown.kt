/*
 * Drives a recording countdown for UploadStarMp3Dialog, measured against a fixed 30 seconds. Every
 * 50 ms it updates the dialog's recordTime, the circular progress and the elapsed-time label, and
 * on finish it calls stopRecord.
 */
package com.welnotix.android.activity.mobile.show

import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.widget.CircleProgressBar

class RecordCountDown(private val dialog: UploadStarMp3Dialog, millisInFuture: Long) :
    CountDownWorker(millisInFuture, 50L) {

    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates the remaining time, so 12500 ms left gives 30 - 12 = 18.
        dialog.recordTime = (30 - millisUntilFinished / 1000).toInt()
        dialog.requireView().findViewById<CircleProgressBar>(R.id.circleProgress)
            ?.setProgress((((30 * 1000 - millisUntilFinished).toFloat() / (30 * 1000)) * 100).toInt())
        dialog.requireView().findViewById<TextView?>(R.id.tvTime)
            ?.text = (TimeUtils.msToMinute(30 * 1000 - millisUntilFinished))
    }

    override fun onFinish() {
        // The last tick can land before zero, so the label is forced to the full duration.
        dialog.requireView().findViewById<TextView?>(R.id.tvTime)?.text = "00:30"
        dialog.stopRecord()
    }
}
