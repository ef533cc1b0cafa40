/*
 * Minimal animator contract with a per-frame callback. create always returns the variant that does
 * not animate. That variant keeps only the end value, so startValue and setDuration have no
 * effect, cancel does nothing and isRunning is always false.
 */
package com.valmenix.rtc.ui;

public abstract class AnimatorCompat {
    public abstract boolean isRunning();

    /**
     * Package-private, so subclasses can only be declared in this package.
     */
    AnimatorCompat() {
    }

    public static final AnimatorCompat create(float startValue, float endValue,
                                 AnimationFrameUpdateListener listener) {
        return new AnimatorCompatBase(startValue, endValue, listener);
    }

    /**
     * Does not animate: start() reports the end value right away.
     */
    private static class AnimatorCompatBase extends AnimatorCompat {

        public AnimatorCompatBase(float startValue, float endValue,
                                  AnimationFrameUpdateListener listener) {
            mListener = listener;
            mEndValue = endValue;
        }

        private final AnimationFrameUpdateListener mListener;
        private final float mEndValue;

        @Override
        public void start() {
            // Runs synchronously on the calling thread. The listener must be non-null, and a null
            // one fails here rather than at create.
            mListener.onAnimationFrame(mEndValue);
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isRunning() {
            return false;
        }

        @Override
        public void setDuration(int duration) {
        }
    }

    public abstract void setDuration(int duration);

    public abstract void start();

    public abstract void cancel();

    public interface AnimationFrameUpdateListener {
        void onAnimationFrame(float animationFraction);
    }

}
