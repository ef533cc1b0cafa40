/*
 * Hides a child once its animation ends or is cancelled. On end, it also moves any queued
 * star-live tips into the manager. The tips container is cleared first, but only if every child in
 * it is already invisible.
 */
package com.welnotix.android.widget.gift

import android.animation.Animator
import android.view.View
import com.welnotix.android.cloudapi.data.StarLiveOnTips
import com.welnotix.android.utils.BaseAnimatorListener

class StartAlphaAnimListener(private val child : View,private val manager : GiftTrackManager) : BaseAnimatorListener() {
    override fun onAnimationEnd(animation: Animator?) {
        child.visibility = View.INVISIBLE
        // 处理排队的红人正在直播
        val starLiveTips = manager?.starLiveTips

        if (starLiveTips != null) {
            val parent = manager?.liveOnTipsParent

            if (parent != null) {
                val childCount = parent.childCount

                // This flag stays true only if every child is INVISIBLE. An empty container also
                // counts as finished.
                var isAnimatorEnded = true
                for (i in 0 until childCount) {
                    if (parent.getChildAt(i).visibility != View.INVISIBLE) {
                        isAnimatorEnded = false
                    }
                }
                if (isAnimatorEnded) parent.removeAllViews()
            }
            // The range is fixed from the queue size when the loop starts, so at most that many
            // tips are polled. Null polls are skipped.
            for (i in 0 until starLiveTips.size) {
                val v = starLiveTips.poll()
                if (v != null) manager?.addLiveOnTips(v)
            }
        }
    }

    /**
     * On cancel, the child is only hidden, and queued tips are left untouched.
     */
    override fun onAnimationCancel(animation: Animator?) {
        child?.let {
            it.visibility = View.INVISIBLE
        }
    }
}
