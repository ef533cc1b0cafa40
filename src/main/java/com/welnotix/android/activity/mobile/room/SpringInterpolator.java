/*
 * Springy interpolator: a decaying sine, 2^(-10x)·sin((x − factor/4)·2π/factor) + 1, that
 * overshoots 1 and settles there.
 */
package com.welnotix.android.activity.mobile.room;

import android.view.animation.Interpolator;

/**
 * 弹簧插值器
 *
 */
public class SpringInterpolator implements Interpolator {
    private float factor;

    /**
     *
     * @param factor 越小动画效果越灵敏
     */
    public SpringInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // At input 0 the sine term is −1, giving 0. At input 1 the 2^-10 decay leaves almost
        // exactly 1.
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
