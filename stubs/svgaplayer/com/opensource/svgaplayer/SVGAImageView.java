// Stand-in for SVGAPlayer's SVGAImageView: an ImageView that plays an SVGADrawable's frames on a
// timer (frames / fps per loop, `loops` times, 0 = for ever) and tells the SVGACallback of each
// step, repeat, pause and the finish; the frames are not rendered.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private int loops;
    private boolean clearsAfterStop = true;
    private boolean clearsAfterDetached = true;
    private SVGACallback callback;
    private ValueAnimator animator;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean getClearsAfterStop() {
        return clearsAfterStop;
    }

    public boolean isClearsAfterStop() {
        return clearsAfterStop;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public boolean getClearsAfterDetached() {
        return clearsAfterDetached;
    }

    public boolean isClearsAfterDetached() {
        return clearsAfterDetached;
    }

    public void setClearsAfterDetached(boolean clearsAfterDetached) {
        this.clearsAfterDetached = clearsAfterDetached;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public SVGAVideoEntity getVideoItem() {
        SVGADrawable drawable = svgaDrawable();
        return drawable == null ? null : drawable.getVideoItem();
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setVideoItem(videoItem, new SVGADynamicEntity());
    }

    public void setVideoItem(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        if (videoItem == null) {
            setImageDrawable(null);
            return;
        }
        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem == null ? new SVGADynamicEntity() : dynamicItem);
        drawable.setCleared(true);
        setImageDrawable(drawable);
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    /** Plays the SVGADrawable set on this view from its first frame; does nothing without one. */
    public void startAnimation() {
        if (animator != null && animator.isPaused()) {
            animator.resume();
            return;
        }
        final SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        stopTimer();
        final SVGAVideoEntity item = drawable.getVideoItem();
        final int frames = Math.max(1, item.getFrames());
        drawable.setCleared(false);
        drawable.setCurrentFrame(0);
        final ValueAnimator timer = ValueAnimator.ofInt(0, frames - 1);
        timer.setInterpolator(new LinearInterpolator());
        timer.setDuration(item.getDurationMillis());
        timer.setRepeatCount(loops > 0 ? loops - 1 : ValueAnimator.INFINITE);
        timer.addUpdateListener(animation -> {
            int frame = (Integer) animation.getAnimatedValue();
            drawable.setCurrentFrame(frame);
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) frames);
            }
        });
        timer.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || animator != timer) {
                    return;
                }
                animator = null;
                finish(clearsAfterStop);
            }
        });
        animator = timer;
        animating = true;
        timer.start();
    }

    /**
     * Pauses the ValueAnimator in place, so the next startAnimation resumes from the same frame.
     * SVGAPlayer's own pauseAnimation instead stops the animation without clearing the picture,
     * and a later startAnimation there plays from the first frame again.
     */
    public void pauseAnimation() {
        if (animator != null && animating) {
            animator.pause();
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    /** Stops playing; `clear` empties the picture. A running animation reports onFinished. */
    public void stopAnimation(boolean clear) {
        stopTimer();
        finish(clear);
    }

    private void stopTimer() {
        ValueAnimator timer = animator;
        animator = null;
        if (timer != null) {
            timer.cancel();
        }
    }

    private void finish(boolean clear) {
        boolean wasAnimating = animating;
        animating = false;
        SVGADrawable drawable = svgaDrawable();
        if (clear && drawable != null) {
            drawable.setCleared(true);
        }
        if (wasAnimating && callback != null) {
            callback.onFinished();
        }
    }

    /** Stops and drops the drawable. */
    public void clear() {
        stopTimer();
        animating = false;
        setImageDrawable(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterDetached);
        if (clearsAfterDetached) {
            SVGADrawable drawable = svgaDrawable();
            if (drawable != null) {
                drawable.getDynamicItem().clearDynamicObjects();
            }
        }
    }
}
