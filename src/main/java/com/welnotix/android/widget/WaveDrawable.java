/*
 * Draws a level meter as a wave. The bottom bitmap is drawn whole, and the top bitmap is clipped
 * to the area under a sine curve whose height follows the progress from 0 to 1. start and stop run
 * a frame loop that moves the wave sideways. A ValueAnimator handed in through
 * setIndeterminateAnimator drives the progress. When animation reset is on, each end of that
 * animator starts a short animation back to 0, and the reset end listener is told when that
 * animation finishes without being cancelled.
 */
package com.welnotix.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A level meter drawn as a wave: the bottom layer bitmap shows whole, and the top image (the
 * drawable given at construction) shows only below a sine wave whose height is the progress
 * (0 = empty, 1 = full). While running, the wave moves sideways. The indeterminate animator drives
 * the progress; with animation reset on, the level sinks back to 0 after each run and the reset
 * end listener is told.
 */
public class WaveDrawable extends Drawable implements Animatable {

    /** Told when the level has sunk back to 0 after an animation run. */
    public interface OnResetEndListener {
        void onResetEnd();
    }

    /**
     * About 60 wave steps a second.
     */
    private static final long FRAME_DELAY = 16L;
    /**
     * How long the level takes to sink back to 0, in milliseconds.
     */
    private static final long RESET_DURATION = 300L;

    /**
     * Decoded once from the resource. When it is null, draw shows only the bottom layer.
     */
    private final Bitmap mTopBitmap;
    private Bitmap mBottomBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path mWavePath = new Path();
    private final Rect mDst = new Rect();

    private float mProgress;
    private int mWaveAmplitude;
    /**
     * Starts at 1 and is kept at 1 or more, so the wave phase never divides by zero.
     */
    private int mWaveLength = 1;
    private float mWaveOffset;
    private boolean mIndeterminateOnly;
    private boolean mAnimationReset;
    private boolean mRunning;
    private ValueAnimator mAnimator;
    private ValueAnimator mResetAnimator;
    private OnResetEndListener mResetEndListener;

    /**
     * Each step moves the wave by a twentieth of its length, and by at least 1 px, wrapped within
     * one length. For example, a length of 200 px moves 10 px a step, which makes one full
     * wavelength every 20 steps.
     */
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            mWaveOffset = (mWaveOffset + Math.max(1, mWaveLength / 20f)) % Math.max(1, mWaveLength);
            invalidateSelf();
            // Reschedules itself only while running, so stop ends the loop after at most one more
            // step.
            if (mRunning) {
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
            }
        }
    };

    private final ValueAnimator.AnimatorUpdateListener mUpdate = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animator's values must be Floats, as from ValueAnimator.ofFloat, or this cast
            // fails.
            setProgress((Float) animation.getAnimatedValue());
        }
    };

    /**
     * A ValueAnimator also calls onAnimationEnd after a cancel, so a cancelled run starts the sink
     * too when reset is on.
     */
    private final AnimatorListenerAdapter mResetOnEnd = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (mAnimationReset) {
                resetLevel();
            }
        }
    };

    public WaveDrawable(Context context, int drawableRes) {
        mTopBitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
    }

    public void setWaveAmplitude(int amplitude) {
        mWaveAmplitude = Math.max(0, amplitude);
        invalidateSelf();
    }

    public void setWaveLength(int length) {
        mWaveLength = Math.max(1, length);
        invalidateSelf();
    }

    /** When on, the level follows only the indeterminate animator. */
    public void setIndeterminateOnly(boolean indeterminateOnly) {
        mIndeterminateOnly = indeterminateOnly;
    }

    /** When on, the level sinks back to 0 after each run of the indeterminate animator. */
    public void setAnimationReset(boolean animationReset) {
        mAnimationReset = animationReset;
    }

    public void setResetEndListener(OnResetEndListener listener) {
        mResetEndListener = listener;
    }

    /** The layer drawn whole under the wave (for instance a grey copy of the image). */
    public void setBottomLayerBitmap(Bitmap bitmap) {
        mBottomBitmap = bitmap;
        invalidateSelf();
    }

    /** The animator whose float values (0..1) move the level; its earlier one is let go. */
    public void setIndeterminateAnimator(ValueAnimator animator) {
        // Takes this drawable's listeners off the old animator, so the old animator no longer
        // moves the level.
        if (mAnimator != null) {
            mAnimator.removeUpdateListener(mUpdate);
            mAnimator.removeListener(mResetOnEnd);
        }
        mAnimator = animator;
        if (animator != null) {
            animator.addUpdateListener(mUpdate);
            animator.addListener(mResetOnEnd);
        }
    }

    public ValueAnimator getAnimator() {
        return mAnimator;
    }

    public float getProgress() {
        return mProgress;
    }

    private void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(1f, progress));
        // A new run of the indeterminate animator stops a sink still in progress, so the two do
        // not both write mProgress.
        if (mResetAnimator != null && mResetAnimator.isRunning() && mAnimator != null && mAnimator.isRunning()) {
            mResetAnimator.cancel();
        }
        invalidateSelf();
    }

    private void resetLevel() {
        if (mResetAnimator != null) {
            mResetAnimator.cancel();
        }
        // Sinks from the level it has now. Any earlier sink is cancelled first, so only one sink
        // runs at a time.
        mResetAnimator = ValueAnimator.ofFloat(mProgress, 0f);
        mResetAnimator.setDuration(RESET_DURATION);
        mResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes mProgress directly instead of through setProgress. The values already lie
                // between the old level and 0, so they need no clamping.
                mProgress = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        mResetAnimator.addListener(new AnimatorListenerAdapter() {
            // Kept per sink, so a sink that was cancelled does not tell the listener.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mResetEndListener != null) {
                    mResetEndListener.onResetEnd();
                }
            }
        });
        mResetAnimator.start();
    }

    @Override
    public void start() {
        // The guard keeps a second start from scheduling a second frame loop.
        if (!mRunning) {
            mRunning = true;
            // scheduleSelf goes through the drawable's callback, so the wave moves only while a
            // view or other host is set as that callback.
            scheduleSelf(mFrame, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(mFrame);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /** Stops the wave and its animators and lets the bitmaps go. */
    public void release() {
        // Stops the frame loop, detaches the indeterminate animator and cancels any sink, so
        // nothing writes the level afterwards. Only the bottom bitmap is dropped, because the top
        // bitmap field is final.
        stop();
        setIndeterminateAnimator(null);
        if (mResetAnimator != null) {
            mResetAnimator.cancel();
            mResetAnimator = null;
        }
        mBottomBitmap = null;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        mDst.set(bounds);
        // A recycled bitmap is skipped, since drawing one throws.
        if (mBottomBitmap != null && !mBottomBitmap.isRecycled()) {
            canvas.drawBitmap(mBottomBitmap, null, mDst, mPaint);
        }
        // At level 0 only the bottom layer shows.
        if (mTopBitmap == null || mProgress <= 0f) {
            return;
        }
        // The water line measures the level up from the bottom. For example, bounds 200 px tall at
        // progress 0.25 put it 150 px below the top.
        float waterLine = bounds.bottom - bounds.height() * mProgress;
        mWavePath.reset();
        // The path runs from the bottom-left corner along the wave, one point per pixel, then down
        // to the bottom-right corner and closes. That encloses the area under the wave.
        mWavePath.moveTo(bounds.left, bounds.bottom);
        for (int x = bounds.left; x <= bounds.right; x++) {
            double phase = 2 * Math.PI * (x - bounds.left + mWaveOffset) / mWaveLength;
            // The y axis points down, so a positive sine puts the surface lower. The level swings
            // by the amplitude above and below the water line.
            mWavePath.lineTo(x, (float) (waterLine + mWaveAmplitude * Math.sin(phase)));
        }
        mWavePath.lineTo(bounds.right, bounds.bottom);
        mWavePath.close();
        // The clip is removed again with restoreToCount, so it does not affect later drawing on
        // this canvas.
        int save = canvas.save();
        canvas.clipPath(mWavePath);
        canvas.drawBitmap(mTopBitmap, null, mDst, mPaint);
        canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells a host that the drawable has no intrinsic size.
        return mTopBitmap != null ? mTopBitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mTopBitmap != null ? mTopBitmap.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the clip, and the bitmaps themselves, can leave parts of
        // the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
