/*
 * Shows a number that pulses once per second while counting down from a given value, then removes
 * the view from its parent. The start flag blocks overlapping runs, and count reschedules itself
 * through mHandler every 1000 ms. onDetachedFromWindow clears pending steps.
 */
package com.welnotix.android.activity.mobile.room.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import com.welnotix.android.R
import com.welnotix.android.widget.DinProTextView

import java.io.FileNotFoundException

class CountDownAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Handler() binds to the looper of the thread that constructs the view, and each countdown
     * step is posted to it.
     */
    val mHandler = Handler()
    var start = false

    init {
        try {
            LayoutInflater.from(context).inflate(R.layout.live_start_count_down,this)
        } catch (e: FileNotFoundException) {
        }
        // Stays hidden until start is called.
        visibility = View.GONE
    }

    fun start(from : Int){
        // A second start during a run is ignored; the flag clears only when count reaches zero or
        // finish runs.
        if (start){
            return
        }
        start = true
        visibility = View.VISIBLE
        findViewById<DinProTextView>(R.id.live_count_down_tv)?.text = from.toString()
        count(from)
    }

    fun count(from : Int){
        // Zero or negative values end at once, so start(0) shows the view and then removes it
        // immediately.
        if (from <= 0){
            start = false
            finish()
            return
        }
        findViewById<DinProTextView>(R.id.live_count_down_tv)?.text = from.toString()
        val animSet = AnimatorSet()
        // Scales 1 to 4 to 1.5 to 1 over 1000 ms, matching the post delay. Example with start(3):
        // 3, 2 and 1 appear at 0, 1 and 2 s, and at 3 s the view is removed.
        val animX = ObjectAnimator.ofFloat(findViewById<DinProTextView>(R.id.live_count_down_tv),"scaleX",1f,4f,1.5f,1f)
        val animY = ObjectAnimator.ofFloat(findViewById<DinProTextView>(R.id.live_count_down_tv),"scaleY",1f,4f,1.5f,1f)
        animSet.playTogether(animX,animY)
        animSet.duration = 1000L
        animSet.interpolator = LinearInterpolator()
        animSet.start()
        mHandler.postDelayed({
            count(from - 1)
        },1000L)
    }

    fun finish(){
        start = false
        (parent as? ViewGroup)?.removeView(this)

    }

    override fun onDetachedFromWindow() {
        findViewById<DinProTextView>(R.id.live_count_down_tv)?.animate()?.cancel()
        // Drops queued count steps so a detached view stops counting.
        mHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }
}
