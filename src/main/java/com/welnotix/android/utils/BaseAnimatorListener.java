package com.welnotix.android.utils;

import android.animation.Animator;

/**
 * An {@link Animator.AnimatorListener} that does nothing: listeners extend it and override only
 * the callbacks they need.
 */
public class BaseAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
