/*
 * Flies a 100 by 100 image from one view to another along a curved path inside a root view, then
 * removes it and calls back. Callers chain the setters to give start view, end view and either a
 * drawable resource or an image URL, then call playAnimation. A ValueAnimator steps a distance
 * along the path, and each frame PathMeasure turns that distance into the x and y in
 * mCurrentPosition that move the image.
 */
package com.welnotix.android.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FlyAnimUtil {
    /**
     * 抛物线 开始以及结束View
     */
    private View mFromView;
    private View mToView;
    /**
     * Minus one means no resource, so playAnimation falls back to picUrl.
     */
    private int mDrawableId = -1;
    /**
     * 抛物线上的点的实时坐标
     */
    private float[] mCurrentPosition = new float[2];
    /**
     * 路径测量
     */
    private PathMeasure mPathMeasure;
    private Context mContext;
    private ViewGroup mRootView;

    /**
     * If never set, playAnimation uses the window's decor view, which requires the context to be
     * an Activity.
     */
    public void setmRootView(ViewGroup mRootView) {
        this.mRootView = mRootView;
    }

    private String picUrl;
    private int defaultDrawableId;

    public FlyAnimUtil(Context context) {
        mContext = context;
    }

    /**
     * 设置起始View
     */
    public FlyAnimUtil setFromView(View fromView) {
        this.mFromView = fromView;
        return this;
    }

    private long duration;

    /**
     * Zero, the default, gives 500 ms.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 设置结束View
     */
    public FlyAnimUtil setToView(View toView) {
        this.mToView = toView;
        return this;
    }

    /**
     * 设置起始移动图片
     */
    public FlyAnimUtil setDrawableId(int drawableId) {
        this.mDrawableId = drawableId;
        return this;
    }

    /**
     * Used only when no drawable id is set and defaultDrawableId is nonzero; otherwise the image
     * stays empty.
     */
    public FlyAnimUtil setPicUrl(String url, int defaultDrawableId) {
        this.picUrl = url;
        this.defaultDrawableId = defaultDrawableId;
        return this;
    }

    /**
     * 开始播放动画
     */
    public void playAnimation(final OnAfterAnimListener onAfterAnimListener) {
        // Returns without calling the listener.
        if (mFromView == null || mToView == null || mContext == null) {
            return;
        }

        // 创建移动图片实例
        final ImageView goods = new ImageView(mContext);
        if (mDrawableId != -1) {
            goods.setImageResource(mDrawableId);
        } else if (picUrl != null && defaultDrawableId != 0) {
            ImageUtils.requestImage(goods, picUrl, defaultDrawableId);
        }

        // 动画结束后会从根视图删除
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);

        if (mRootView == null) {
            mRootView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        }
        // The image sits at the root's top left, and translation alone moves it.
        mRootView.addView(goods, params);

        // 根视图位置
        int[] parentLocation = new int[2];
        mRootView.getLocationInWindow(parentLocation);
        // 起始View和结束View位置
        int[] tLocation = new int[2];
        mFromView.getLocationInWindow(tLocation);
        int[] sLocation = new int[2];
        mToView.getLocationInWindow(sLocation);

        // Root-relative coordinates: start at the from view's centre, end on the to view's top
        // edge one fifth across. Example: with the root at (0,0) and a 100 by 100 from view at
        // (200,800), the start is (250,850).
        float startX = tLocation[0] - parentLocation[0] + mFromView.getWidth() / 2;
        float startY = tLocation[1] - parentLocation[1] + mFromView.getHeight() / 2;
        float toX = sLocation[0] - parentLocation[0] + mToView.getWidth() / 5;
        float toY = sLocation[1] - parentLocation[1];

        // 创建路径
        Path path = new Path();
        //定点和终点的坐标
        path.moveTo(startX, startY);
        // The control point is halfway across at the start height, so the curve leaves level and
        // then bends toward the target.
        path.quadTo((startX + toX) / 2, startY, toX, toY);

        mPathMeasure = new PathMeasure(path, false);

        // 创建属性动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        if (duration == 0) {
            valueAnimator.setDuration(500);
        } else {
            valueAnimator.setDuration(duration);
        }
        valueAnimator.setInterpolator(new LinearInterpolator());
        // 动画更新监听
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 当前运行状态
                float value = (Float) animation.getAnimatedValue();
                // Translation offsets the image's top left, so that corner, not its centre,
                // follows the path.
                mPathMeasure.getPosTan(value, mCurrentPosition, null);// 获取当前点的坐标封装到mCurrentPosition
                // 设置移动图片的坐标
                goods.setTranslationX(mCurrentPosition[0]);
                goods.setTranslationY(mCurrentPosition[1]);
            }
        });

        // 开始播放
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener runs only after the image is removed.
                mRootView.removeView(goods);
                if (onAfterAnimListener != null) {
                    onAfterAnimListener.afterAnim();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    public interface OnAfterAnimListener{
        void afterAnim();
    }
}
