/*
 * Tracks the owning PathAnimator's running count as animations start and end, and removes the
 * animated view from its container once its animation finishes.
 */
package com.welnotix.android.widget.live.bottom;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

class PathAnimatorListener implements Animation.AnimationListener {

    /**
     * All three fields are assigned from outside and must be set before the animation starts.
     */
    View view;
    ViewGroup container;
    PathAnimator animator;

    @Override
    public void onAnimationStart(Animation animation) {
        animator.runningCount.incrementAndGet();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The removal is posted to the main-thread handler, so it runs as a later message on the
        // UI thread rather than inside this callback.
        animator.handler.post(new Runnable() {
            @Override
            public void run() {

                container.removeView(view);
            }
        });

        animator.runningCount.decrementAndGet();
    }
}
