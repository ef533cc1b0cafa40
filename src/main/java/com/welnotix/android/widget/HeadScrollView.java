/*
 * A nested scroll view whose top mHeadHeight pixels act as a collapsible head: scroll position 0
 * shows the whole head, and mHeadHeight hides it. onScrollChanged adds up how far the head has
 * been pulled into view in touchScrolldY, reports the pulled fraction and picks a snap direction
 * in status. onTouchEvent reads status on release and animates the scroll to either end, after
 * which the listener learns the final state. fling damps flings that end in or near the head,
 * using a deceleration model in getG and getDis.
 */
package com.welnotix.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

import com.welnotix.android.R;

/**
 * Desc: 带有处理滑动时控制头部缩放的ScrollView
 */

public class HeadScrollView extends NestedScrollView {

    private static final String TAG = "HeadScrollView";

    private OnScrollViewListener mScrollViewListener = null;

    public static final int STATUS_HEAD_ALLSHOW = 0;
    public static final int STATUS_HEAD_GODOWN = 1;
    public static final int STATUS_HEAD_GODOUP = 2;
    public static final int STATUS_HEAD_ALLHIDEN = 3;
    public static final int STATUS_CONTENT_NORMAL = 4;

    private Context context;

    /**
     * Pixel threshold used in two places: to choose which way the head snaps on release, and to
     * tell whether the finger moved far enough to count as a page change.
     */
    private float mHeadSlop = 500;
    private long duration = 400;

    /**
     * Holds one of the STATUS constants. Only GODOWN and GODOUP start an animation on release.
     */
    private int status = 0;

    /**
     * Last scroll Y seen by onScrollChanged; the animations start from it, and fling compares it
     * with mHeadHeight.
     */
    private int currentY = 0;
    /**
     * Pixels of head pulled into view since the scroll last left the head area, capped at
     * mHeadHeight and reset to 0 whenever scroll Y reaches mHeadHeight or more.
     */
    private int touchScrolldY = 0;

    /**
     * Last scroll delta, oldt - t: positive while moving toward the top and negative toward the
     * bottom. fling reads its sign, and a value of zero makes fling do nothing.
     */
    int disY = 0;
    int velocityY;

    int mHeight = 0;

    private int mHeadHeight;

    public HeadScrollView(Context context) {
        this(context, null);
    }

    public HeadScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        TypedArray a = context.obtainStyledAttributes(R.styleable.HeadScrollView);
        // Index 0 of the styleable is read as a pixel size, defaulting to 0; setHeadHeight can
        // replace it later.
        mHeadHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    public void setHeadHeight(int headHeight) {
        this.mHeadHeight = headHeight;
    }


    /**
     * 滚动到顶端隐藏头部
     */
    public void scrollOverHead() {
        // scrollTo runs onScrollChanged at once, which sets status to CONTENT_NORMAL at this
        // position, so status is assigned afterwards for it to stick.
        scrollTo(0, mHeadHeight);
        status = STATUS_HEAD_ALLHIDEN;
    }

    /**
     * 滑动最小距离
     */
    public void setHeadSlop(float mHeadSlop) {
        this.mHeadSlop = mHeadSlop;
    }

    /**
     * 设置动画持续时间
     */
    public void setHeadAnimationDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 滚动回调
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        currentY = t;
        disY = oldt - t;
        // Positive disY means the content moved toward the top, revealing more of the head.
        if (disY > 0) {
            // 接近头部区域时停止惯性滑动
            if( t <= mHeadHeight + 50){
                // Within 50 px of the head, fling(0) takes over, so a fling does not carry the
                // scroll deep into the head.
                stopFling();
            }
            if (t < mHeadHeight) {
                touchScrolldY += disY;

                // The cap keeps the fraction passed to onHeadMoving at most 1.
                if (touchScrolldY > mHeadHeight) {
                    touchScrolldY = mHeadHeight;
                }

                // With mHeadHeight 600 and the default slop of 500, a pull of 300 stays under the
                // slop, so release snaps the head back to hidden; a pull of 550 sets GODOWN, and
                // release reveals the head fully.
                if (Math.abs(touchScrolldY) < mHeadSlop) {
                    status = STATUS_HEAD_GODOUP;
                } else {
                    status = STATUS_HEAD_GODOWN;
                }
                if (mScrollViewListener != null) {
                    mScrollViewListener.onHeadMoving((1.0f * touchScrolldY / (1.0f * mHeadHeight)));
                }
            } else {
                // Outside the head area the pull count restarts, and release does not animate.
                touchScrolldY = 0;
                status = STATUS_CONTENT_NORMAL;
            }
        } else {
            if (t < mHeadHeight) {
                // Here disY is zero or negative, so this shrinks the pulled amount.
                touchScrolldY += disY;

                if (touchScrolldY > mHeadHeight) {
                    touchScrolldY = mHeadHeight;
                }

                // Compares the still-hidden part of the head with the slop. With mHeadHeight 600,
                // slop 500 and touchScrolldY 550, 50 < 500, so release reveals the head; at
                // touchScrolldY 50, 550 > 500, and release hides it.
                if (Math.abs(mHeadHeight - touchScrolldY) < mHeadSlop) {
                    status = STATUS_HEAD_GODOWN;
                } else {
                    status = STATUS_HEAD_GODOUP;
                }
                if (mScrollViewListener != null) {
                    mScrollViewListener.onHeadMoving((1.0f  * touchScrolldY / (1.0f * mHeadHeight)));
                }
            } else {
                touchScrolldY = 0;
                status = STATUS_CONTENT_NORMAL;
            }
        }

        Log.e(TAG, "onScrollChanged: y=" + t + "  oldY=" + oldt + "  dy=" + disY + "  scrollY=" + getScrollY());
        // Every scroll change is forwarded after the head bookkeeping above.
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = getMeasuredHeight();
    }

    /**
     * 停止滑动
     */
    public void stopFling() {
        fling(0);
    }

    @Override
    public void fling(int velocityY) {
        this.velocityY = velocityY;
        double maxDis = getDis(velocityY);
        if (disY > 0) {
            if (currentY <= mHeadHeight) {
                // Integer division turns any velocity under 10000 in size into 0 (e.g. -8000 /
                // 10000 = 0), so ordinary flings stop inside the head.
                super.fling(velocityY / 10000);
            } else {
                // Scales the velocity by the remaining distance to the head over the predicted
                // distance: velocity -4000, 300 px left and a predicted 1200 px give -1000. For
                // stopFling's velocity 0, getDis returns 0, 0 / 0.0 gives NaN, and the int cast
                // yields 0.
                super.fling((int) (velocityY * (currentY - mHeadHeight) / maxDis));
            }
        } else if (disY < 0) {
            if (currentY <= mHeadHeight ) {
                super.fling(velocityY / 10000);
            } else {
                // Moving toward the bottom below the head keeps the full velocity.
                super.fling(velocityY);
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    public int getVelocityY(int y) {
        // Distance to travel is currentY - y, so it is positive only when y lies above the current
        // position.
        double disWhole = (y - currentY) * -1;
        // Inverts getDis: G is recovered from the distance, and the return line turns it back into
        // a velocity the way getG turns a velocity into G.
        double G = Math.log(disWhole / ViewConfiguration.getScrollFriction() / (160 * context.getResources().getDisplayMetrics().density * 386.0878f * 0.84f)) * Math.log(0.90) * ((float) (Math.log(0.78) / Math.log(0.90)) - 1) / Math.log(0.78);
        return (int) (Math.exp(G) / 0.35f * (ViewConfiguration.getScrollFriction() * 9.80665f * 39.37f * (160 * context.getResources().getDisplayMetrics().density) * 0.84f));
    }


    /**
     * 根据速度计算惯性滑动距离
     */
    public double getDis(int y) {
        double G = getG(y);
        double part = (float) (Math.log(0.78) / Math.log(0.90)) - 1;
        // getG gives the log of the scaled speed, and multiplying it by ratio / (ratio - 1) before
        // exp raises that speed to a fixed power. Distance therefore grows faster than velocity.
        return ViewConfiguration.getScrollFriction() * (160 * context.getResources().getDisplayMetrics().density * 386.0878f * 0.84f) * Math.exp(((float) (Math.log(0.78) / Math.log(0.90))) / part * G);
    }

    public double getG(int y) {
        // Uses the absolute velocity, so direction does not change the predicted distance; a
        // velocity of 0 gives negative infinity.
        float part2 = 0.35f * Math.abs(y);
        float part4 =  (ViewConfiguration.getScrollFriction() * 9.80665f * 39.37f * (160 * context.getResources().getDisplayMetrics().density) * 0.84f);
        return Math.log(part2 / part4);
    }

    float startY = 0, upY = 0;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Only the down and up/cancel positions are recorded, and the animation choice comes from
        // the status left by the last scroll change.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                upY = ev.getY();
                if (status == STATUS_HEAD_GODOWN) {
                    animationHeadGoDown();
                } else if (status == STATUS_HEAD_GODOUP) {
                    animationHeadGoUp();
                }
                break;
        }
        // The event always reaches the parent, so normal scrolling and flinging run alongside the
        // head animation.
        return super.onTouchEvent(ev);
    }

    /**
     * 向下动画
     */
    public void animationHeadGoDown() {
        // Past the head, nothing animates and the listener gets no callback.
        if (currentY > mHeadHeight) {
            return;
        }
        valueAnimator = ValueAnimator.ofInt(currentY, 0);
        valueAnimator.setDuration(duration);
        // Computed once at the start from the finger travel between down and up, then handed to
        // the listener at the end.
        final boolean finalIsChangePage = Math.abs(upY - startY) > mHeadSlop;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int y = (int) animation.getAnimatedValue();
                scrollTo(0, y);
                if (animation.getAnimatedFraction() >= 1f) {
                    // Animates to scrollY 0 and marks the head as fully pulled, reporting
                    // isHeadShown=true and isHeadHiden=false.
                    touchScrolldY = mHeadHeight;
                    if (mScrollViewListener != null) {
                        mScrollViewListener.onHeadFinishMoving(true, false, finalIsChangePage);
                    }
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 向上动画
     */
    public void animationHeadGoUp() {
        if (currentY > mHeadHeight) {
            return;
        }
        valueAnimator = ValueAnimator.ofInt(currentY, mHeadHeight);
        valueAnimator.setDuration(duration);
        final boolean finalIsChangePage = Math.abs(upY - startY) > mHeadSlop;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int y = (int) animation.getAnimatedValue();
                scrollTo(0, y);
                if (animation.getAnimatedFraction() >= 1f) {
                    // Zero matches a fully hidden head, the same value onScrollChanged sets once
                    // scroll Y reaches mHeadHeight.
                    touchScrolldY = 0;
                    if (mScrollViewListener != null) {
                        mScrollViewListener.onHeadFinishMoving(false, true, finalIsChangePage);
                    }
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 向下动画--无回调
     */
    public void animationHeadGoDownNoCallBack() {
        // Unlike animationHeadGoDown, this has no currentY guard and never notifies the listener;
        // it only sets touchScrolldY at the end.
        valueAnimator = ValueAnimator.ofInt(currentY, 0);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int y = (int) animation.getAnimatedValue();
                scrollTo(0, y);
                if (animation.getAnimatedFraction() >= 1f) {
                    touchScrolldY = mHeadHeight;
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 向上动画--无回调
     */
    public void animationHeadGoUpNoCallBack() {
        valueAnimator = ValueAnimator.ofInt(currentY, mHeadHeight);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int y = (int) animation.getAnimatedValue();
                scrollTo(0, y);
                if (animation.getAnimatedFraction() >= 1f) {
                    touchScrolldY = 0;
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Holds the most recently started animation; starting another replaces the reference.
     */
    private ValueAnimator valueAnimator;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (valueAnimator != null) {
            // Cancelling stops further scrollTo calls on a view that has left the window.
            valueAnimator.cancel();
        }
    }

    public void setOnScrollViewListener(OnScrollViewListener scrollViewListener) {
        this.mScrollViewListener = scrollViewListener;
    }

    /**
     * onHeadMoving gets touchScrolldY / mHeadHeight, e.g. 300 / 600 = 0.5. onHeadFinishMoving's
     * first two flags are true, false after revealing and false, true after hiding.
     */
    public interface OnScrollViewListener {
        void onScrollChanged(HeadScrollView scrollView, int l, int t, int oldl, int oldt);

        void onHeadFinishMoving(boolean isHeadShown, boolean isHeadHiden, boolean isChangedPage);

        void onHeadMoving(float precent);
    }
}
