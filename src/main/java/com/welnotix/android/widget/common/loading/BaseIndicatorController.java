package com.welnotix.android.widget.common.loading;

import android.animation.Animator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Drives one loading indicator drawn in AVLoadingIndicatorView: the subclass draws a frame and
 * builds its animators (which update its state and call postInvalidate); this class keeps them,
 * starts, ends or cancels them with the view's visibility, and hands on to the target view.
 */
public abstract class BaseIndicatorController {

    private View mTarget;
    private List<Animator> mAnimators;

    public enum AnimStatus {
        START, END, CANCEL
    }

    public void setTarget(View target) {
        this.mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    public int getWidth() {
        return mTarget != null ? mTarget.getWidth() : 0;
    }

    public int getHeight() {
        return mTarget != null ? mTarget.getHeight() : 0;
    }

    public void postInvalidate() {
        if (mTarget != null) {
            mTarget.postInvalidate();
        }
    }

    /** Draws the current frame. */
    public abstract void draw(Canvas canvas, Paint paint);

    /** Builds (and starts) the animators that move the indicator. */
    public abstract List<Animator> createAnimation();

    /** Builds the animators once; a controller that already has them keeps them. */
    public void initAnimation() {
        if (mAnimators == null) {
            mAnimators = createAnimation();
        }
    }

    /** START builds the animators first if this controller has none yet (a new attach). */
    public void setAnimationStatus(AnimStatus status) {
        if (mAnimators == null) {
            if (status == AnimStatus.START) {
                initAnimation();
            }
            return;
        }
        for (Animator animator : mAnimators) {
            switch (status) {
                case START:
                    if (!animator.isStarted()) {
                        animator.start();
                    }
                    break;
                case END:
                    animator.end();
                    break;
                case CANCEL:
                    animator.cancel();
                    break;
            }
        }
    }

    /** Stops the animators and lets go of the view; subclasses free their bitmaps too. */
    protected void release() {
        if (mAnimators != null) {
            for (Animator animator : mAnimators) {
                animator.removeAllListeners();
                animator.cancel();
            }
            mAnimators = null;
        }
        mTarget = null;
    }

    /** Decodes a drawable resource scaled to width x height px; null if it cannot be decoded. */
    protected Bitmap zoomImg(Resources resources, int resId, int width, int height) {
        Bitmap source = BitmapFactory.decodeResource(resources, resId);
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }
}
