package com.welnotix.android.widget.live.marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.LinkedList;

/**
 * A banner marquee that shows one queued item at a time. Each item's view comes from the build
 * listener (given the previous view to reuse). With a scroll-state listener the host slides the
 * banner in (startScroll) and the item's text waits for that slide before it moves; a view wider
 * than the layout then scrolls until its end shows. When an item is done and nothing waits, the
 * scroll-completed listener is told, and the host brings the next item. mIsScrolling is true from
 * the moment an item is shown until it is done.
 */
public class LargeMarqueeLayout extends FrameLayout {

    public interface OnChildViewBuildListener {
        View onChildViewBuild(Object item, View convertView);
    }

    public interface OnScrollCompletedListener {
        void onScrollCompleted(Boolean needShowNext);
    }

    /** The host's own banner animation around each item. */
    public interface ScrollStateChangedListener {
        long getScrollInAnimTime();

        long getScrollOutAnimTime();

        void setVisiable();

        void startScroll();

        void endScroll();
    }

    private static final int VELOCITY_DIP = 60;
    private static final long HOLD_MS = 1500;

    public boolean mIsScrolling;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<Object> waitList = new LinkedList<>();
    private int queueMaxLength = Integer.MAX_VALUE;
    private boolean horizontal;
    private OnChildViewBuildListener buildListener;
    private OnScrollCompletedListener scrollCompletedListener;
    private ScrollStateChangedListener scrollStateChangedListener;
    private View current;
    private ValueAnimator animator;

    public LargeMarqueeLayout(Context context) {
        this(context, null);
    }

    public LargeMarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts over: nothing queued, nothing shown. */
    public void init() {
        waitList.clear();
        stop();
        removeAllViews();
        current = null;
    }

    /** Long items scroll until their end shows, instead of crossing the whole layout. */
    public void setHorizontal() {
        horizontal = true;
    }

    public void setQueueMaxLength(int length) {
        queueMaxLength = length;
    }

    public void setBuildChildViewListener(OnChildViewBuildListener listener) {
        buildListener = listener;
    }

    public void setOnScrollCompletedListener(OnScrollCompletedListener listener) {
        scrollCompletedListener = listener;
    }

    public void setScrollStateChangedListener(ScrollStateChangedListener listener) {
        scrollStateChangedListener = listener;
    }

    /** The items waiting plus the one shown. */
    public int getCurrItemCount() {
        return waitList.size() + (mIsScrolling ? 1 : 0);
    }

    public void requestAddContent(Object item) {
        if (waitList.size() >= queueMaxLength) {
            return;
        }
        waitList.add(item);
        if (!mIsScrolling) {
            showNext();
        }
    }

    /** Takes the shown item away, letting the host play its out animation first. */
    public void removeCurrent() {
        stop();
        final View view = current;
        if (view == null) {
            return;
        }
        long outTime = 0;
        if (scrollStateChangedListener != null) {
            scrollStateChangedListener.endScroll();
            outTime = scrollStateChangedListener.getScrollOutAnimTime();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (current == view && !mIsScrolling) {
                    view.setVisibility(INVISIBLE);
                }
            }
        }, outTime);
    }

    /** Drops the shown item and every waiting one at once, with no out animation. */
    public void reset() {
        stop();
        waitList.clear();
        removeAllViews();
        current = null;
    }

    private void stop() {
        handler.removeCallbacksAndMessages(null);
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        mIsScrolling = false;
    }

    private void showNext() {
        if (buildListener == null || waitList.isEmpty()) {
            return;
        }
        Object item = waitList.poll();
        View view = buildListener.onChildViewBuild(item, current);
        if (view != current) {
            removeAllViews();
            addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            current = view;
        }
        view.setVisibility(VISIBLE);
        view.setTranslationX(0);
        mIsScrolling = true;
        long inTime = 0;
        if (scrollStateChangedListener != null) {
            scrollStateChangedListener.setVisiable();
            scrollStateChangedListener.startScroll();
            inTime = scrollStateChangedListener.getScrollInAnimTime();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollCurrent();
            }
        }, inTime);
    }

    private void scrollCurrent() {
        final View view = current;
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        int childWidth = view.getMeasuredWidth();
        int width = getWidth();
        float from = horizontal ? 0 : width;
        float to = horizontal ? Math.min(0, width - childWidth) : -childWidth;
        float pxPerMs = VELOCITY_DIP * getResources().getDisplayMetrics().density / 1000f;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration((long) (Math.abs(from - to) / pxPerMs));
        animator.setStartDelay(horizontal ? HOLD_MS : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemDone();
                    }
                }, horizontal ? HOLD_MS : 0);
            }
        });
        animator.start();
    }

    private void itemDone() {
        mIsScrolling = false;
        if (!waitList.isEmpty()) {
            showNext();
        } else if (scrollCompletedListener != null) {
            scrollCompletedListener.onScrollCompleted(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
