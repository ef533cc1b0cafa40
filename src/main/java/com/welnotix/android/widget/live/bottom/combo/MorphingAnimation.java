/*
 * Animates one view's layout size together with the fill, corner radius and stroke of a
 * StrokeGradientDrawable. A caller fills a Params through its chained setters and passes it to the
 * constructor. start then runs a ValueAnimator from 0 to 1, and each frame moves every value the
 * same fraction of the way from its start to its end. When the animator ends, the optional
 * listener is called.
 */
package com.welnotix.android.widget.live.bottom.combo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Morphs a view and its StrokeGradientDrawable together: size, fill colour, corner radius and
 * stroke go from their "from" to their "to" values over the duration, then the listener is told.
 */
public class MorphingAnimation {

    public interface Listener {
        void onAnimationEnd();
    }

    /**
     * A pair that is never set stays 0, and start still applies it: with width left unset, the
     * view's layout width is set to 0 on every frame.
     */
    public static class Params {
        private final View view;
        private int fromColor, toColor;
        private float fromRadius, toRadius;
        private int fromStrokeColor, toStrokeColor;
        private int fromStrokeWidth, toStrokeWidth;
        private int fromHeight, toHeight;
        private int fromWidth, toWidth;
        private long duration;
        private Listener listener;

        private Params(View view) {
            this.view = view;
        }

        public static Params create(View view) {
            return new Params(view);
        }

        public Params color(int from, int to) {
            fromColor = from;
            toColor = to;
            return this;
        }

        public Params cornerRadius(float from, float to) {
            fromRadius = from;
            toRadius = to;
            return this;
        }

        public Params strokeColor(int from, int to) {
            fromStrokeColor = from;
            toStrokeColor = to;
            return this;
        }

        public Params strokeWidth(int from, int to) {
            fromStrokeWidth = from;
            toStrokeWidth = to;
            return this;
        }

        public Params height(int from, int to) {
            fromHeight = from;
            toHeight = to;
            return this;
        }

        public Params width(int from, int to) {
            fromWidth = from;
            toWidth = to;
            return this;
        }

        public Params duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Params listener(Listener listener) {
            this.listener = listener;
            return this;
        }
    }

    private final Params params;

    public MorphingAnimation(Params params) {
        this.params = params;
    }

    public void start(final StrokeGradientDrawable drawable) {
        // Params is read on every frame rather than copied, so setters called on it during the
        // animation take effect from the next frame.
        final Params p = params;
        final ArgbEvaluator argb = new ArgbEvaluator();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(p.duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // This fraction has already passed through the animator's default
                // accelerate-decelerate interpolator, so the values speed up and then slow down.
                float f = animation.getAnimatedFraction();
                ViewGroup.LayoutParams lp = p.view.getLayoutParams();
                // A view with no layout params yet keeps its size, while the drawable is still
                // animated.
                if (lp != null) {
                    // The result is truncated to int: width 100 to 300 at fraction 0.25 gives 100
                    // + 200 * 0.25 = 150, and 0 to 5 at 0.5 gives 2.
                    lp.width = (int) (p.fromWidth + (p.toWidth - p.fromWidth) * f);
                    lp.height = (int) (p.fromHeight + (p.toHeight - p.fromHeight) * f);
                    p.view.setLayoutParams(lp);
                }
                // ArgbEvaluator blends the alpha, red, green and blue channels separately.
                drawable.setColor((Integer) argb.evaluate(f, p.fromColor, p.toColor));
                drawable.setCornerRadius(p.fromRadius + (p.toRadius - p.fromRadius) * f);
                drawable.setStrokeWidth((int) (p.fromStrokeWidth + (p.toStrokeWidth - p.fromStrokeWidth) * f));
                drawable.setStrokeColor((Integer) argb.evaluate(f, p.fromStrokeColor, p.toStrokeColor));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (p.listener != null) {
                    p.listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }
}
