/*
 * Gives a damped-spring easing curve that starts at 0, overshoots 1 and wobbles toward it.
 */
package com.welnotix.android.utils.Interpolator;

import android.view.animation.Interpolator;

public class GiftDescInterpolator implements Interpolator {
    double defaultAmplitude = 0.5;
    double defaultFrequency = 6;

    public GiftDescInterpolator() {
    }

    public GiftDescInterpolator(double A, double omega) {
        defaultAmplitude = A;
        defaultFrequency = omega;
    }

    /**
     * Computes 1 − e^(−x/A)·cos(ωx): with the defaults, x = 0 gives 0, x ≈ 0.52 (6x = π)
     * overshoots to about 1.35, and x = 1 gives about 0.87.
     */
    @Override
    public float getInterpolation(float x) {
        //e的x次方乘以余弦，余弦部分降低频率，e的x次方加快变化
        return (float) (-1 * Math.pow(Math.E, -x / defaultAmplitude) * Math.cos(defaultFrequency * x) + 1);
    }
}
