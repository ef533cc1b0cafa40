/*
 * Hides a live tip view when its animation ends or is cancelled. After an end, it also clears the
 * tips container and re-adds the queued tips.
 */
package com.welnotix.android.widget.gift

import android.animation.Animator
import android.view.View

import com.welnotix.android.utils.BaseAnimatorListener

class StartAlphaAnimatorListener(
    private val child: View,
    private val trackManager: GiftTrackManager,
) : BaseAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        child.visibility = View.INVISIBLE
        trackManager.starLiveTips?.apply {
            // clear the container once every tip has faded out, then show the queued tips
            var allInvisible = true
            trackManager.liveOnTipsParent?.apply {
                // A single child that is still VISIBLE or GONE keeps the container from being
                // cleared.
                for (i in 0 until childCount) {
                    if (getChildAt(i).visibility != View.INVISIBLE) {
                        allInvisible = false
                    }
                }
                if (allInvisible) {
                    removeAllViews()
                }
            }
            // The range captures size once, so tips queued during this loop are not polled until a
            // later animation end.
            for (i in 0 until size) {
                poll()?.let {
                    trackManager.addLiveOnTips(it)
                }
            }
        }
    }

    /**
     * A cancel only hides the view, without clearing the container or draining the queue.
     */
    override fun onAnimationCancel(animation: Animator) {
        child.visibility = View.INVISIBLE
    }
}
