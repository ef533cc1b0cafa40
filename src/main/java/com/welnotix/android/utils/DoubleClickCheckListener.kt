/*
 * A click-listener base that drops rapid repeats: onClick forwards to onSingleClick only when more
 * than timeInterval ms have passed since the last accepted click.
 */
package com.welnotix.android.utils

import android.view.View

/**
 * 优化点击
 * @property timeInterval 时间间隔
 */
abstract class DoubleClickCheckListener(val timeInterval: Long = 1000) : View.OnClickListener {
    private var mLastClickTime: Long = 0

    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // Rejected clicks do not update mLastClickTime, so the window counts from the last
        // accepted click.
        if (currentTimeMillis - mLastClickTime > timeInterval) {
            onSingleClick()
            mLastClickTime = currentTimeMillis
        }
    }

    abstract fun onSingleClick()
}
