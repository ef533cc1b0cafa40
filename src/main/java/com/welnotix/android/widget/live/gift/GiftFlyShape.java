/*
 * Holds the state of a burst of ten gift bitmaps rising over a SurfaceView. startFly builds ten
 * random curved paths from the root view's bottom to the top, once, and then runs a 1 s linear
 * animator whose value is kept in distance. drawFlower, given a canvas and a frame number by its
 * caller, draws the bitmap at distance + 50 along every path and fades it out toward FRAME_COUNT.
 * init sets the bitmap and makes the view visible. stopFlyAnimation requires the root to be a
 * GiftShapeAnimationView whose context is an Activity.
 */
package com.welnotix.android.widget.live.gift;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welnotix.android.utils.DisplayUtils;

import java.util.Random;

public class GiftFlyShape {
    /**
     * drawFlower draws only while fewer than this many frames have passed since mBeginFrame;
     * ALPHA_FRAME is the length of the final fade.
     */
    private final static int FRAME_COUNT = 40;
    private final static int ALPHA_FRAME = 20;
    private Bitmap mBitmap;
    private float[] pos;
    private float distance = 0;
    private Path[] path;
    private PathMeasure[] pathMeasure;
    private Paint mPaint;
    private SurfaceHolder mSurfaceHolder;
    private ValueAnimator mAnimator;
    private View mRootView;
    private final int mCount = 10;
    private Random rand = new Random();
    /**
     * Nothing here changes this value, so breathTime equals curFrame.
     */
    private int mBeginFrame = 0;

    /**
     * @param view 緩衝view
     */
    public GiftFlyShape(SurfaceView view) {
        this.mPaint = new Paint();
        this.mBitmap = null;
        this.mRootView = view;
    }

    public void init(Bitmap bm) {
        this.mBitmap = bm;
        triggerHoldCreated();
    }

    public void startFly(SurfaceHolder holder) {
        this.mSurfaceHolder = holder;
        this.distance = 0;
        // Paths are built only on the first call and reused afterward, so drawWidth and the bottom
        // position from the first call fix every later flight.
        buildPath(DisplayUtils.widthPixels);
        if (mSurfaceHolder != null) {
            // Without a holder no animator starts, and distance stays at 0.
            doAnimation();
        }
    }

    public void drawFlower(Canvas canvas, int curFrame) {
        int breathTime = curFrame - mBeginFrame;
        if (mBitmap != null && breathTime < FRAME_COUNT) {
            this.mPaint.reset();
            // Alpha is 255 while at least 20 frames remain, then drops linearly; for example,
            // breathTime 30 gives min(20, 10) * 255 / 20 = 127.
            int maxAlpha = (int) (Math.min(ALPHA_FRAME, (FRAME_COUNT - breathTime)) * 255 / (float) ALPHA_FRAME);
            mPaint.setAlpha(maxAlpha);
            for (PathMeasure pathMeasure : this.pathMeasure) {
                // Every bitmap uses the same distance, so they all move together. PathMeasure pins
                // distances past a path's end to that end. pathMeasure and pos are created in
                // startFly, so drawFlower needs it first.
                pathMeasure.getPosTan(distance + 50, pos, null);
                // The bitmap is centered horizontally on the path point, with its top edge at that
                // point.
                canvas.drawBitmap(mBitmap, pos[0] - mBitmap.getWidth() / 2, pos[1], mPaint);
            }
        }
    }

    private void triggerHoldCreated() {
        if (mRootView.getVisibility() != View.VISIBLE) {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    private void doAnimation() {
        // This path is never drawn; only its length is used, as the animator's end value shared by
        // all ten paths.
        Path path = new Path();
        int mid = DisplayUtils.widthPixels / 2;
        path.moveTo(mid, mRootView.getBottom());
        path.quadTo(mid / 2, 200, mid, 0);
        PathMeasure pm = new PathMeasure(path, false);
        mAnimator = ValueAnimator.ofFloat(0, pm.getLength());
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(1000);
        mAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        distance = (float) animation.getAnimatedValue();
                    }
                });
        mAnimator.start();
    }

    private void buildPath(int drawWidth) {
        if (this.path == null && this.pathMeasure == null) {
            this.path = new Path[mCount];
            this.pathMeasure = new PathMeasure[mCount];
            int mid = DisplayUtils.widthPixels / 2;
            for (int i = 0; i < mCount; i++) {
                Path path = new Path();
                // Starts at a random x on the bottom edge and ends at a random x at y 0. The
                // control point is at a quarter of the width for even paths and three quarters for
                // odd paths, at y 200.
                path.moveTo(drawWidth * rand.nextFloat(), mRootView.getBottom());
                if (i % 2 == 0) {
                    path.quadTo(mid / 2, 200, drawWidth * rand.nextFloat(), 0);
                } else {
                    path.quadTo(mid / 2 + mid, 200, drawWidth * rand.nextFloat(), 0);
                }
                this.path[i] = path;
                this.pathMeasure[i] = new PathMeasure(path, false);
            }
            this.pos = new float[2];
        }
    }

    public void stopAnimator() {
        if (mAnimator != null) {
            // end() jumps to the final value, so distance becomes the full path length before the
            // animator is dropped.
            mAnimator.end();
            mAnimator = null;
        }
    }

    public int getBeginFrame() {
        return this.mBeginFrame;
    }

    public int getFrameCount() {
        return FRAME_COUNT;
    }

    public void stopFlyAnimation() {
        ((Activity) mRootView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAnimator != null) {
                    mAnimator.end();
                    mAnimator = null;
                }
            }
        });
        ((GiftShapeAnimationView) mRootView).stopShapeThread();
    }
}
