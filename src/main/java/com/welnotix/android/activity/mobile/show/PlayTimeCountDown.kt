/*
 * Shows elapsed playback time in the dialog's tvTime label, updated once a second and measured
 * against a fixed five-minute span.
 */
package com.welnotix.android.activity.mobile.show

import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.TimeUtils

/**
 * 播放时间逻辑控制器
 */
class PlayTimeCountDown(private val dialog: UploadStarMp3Dialog, millisInFuture: Long) :
        CountDownWorker(millisInFuture, 1000L) {
    public override fun onTick(millisUntilFinished: Long) {
        // Elapsed time is five minutes minus the time remaining: with 290000 ms left, 10000 ms
        // goes to msToMinute.
        dialog.requireView().findViewById<TextView>(R.id.tvTime).setText((TimeUtils.msToMinute(5 * 60 * 1000 - millisUntilFinished)))
    }

    public override fun onFinish() {}
}
