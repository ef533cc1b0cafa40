package com.welnotix.android.widget.live.marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Scrolls queued items from right to left across the layout at a set speed. The listener builds
 * each item's view (given a view of an item that has left, to reuse). One item crosses at a time;
 * after setHorizontal the items follow each other as a barrage, the next starting once the one
 * before has fully come in. When the last queued item has left, the scroll-completed listener is
 * told.
 */
public class MarqueeLayout extends FrameLayout {

    public interface OnChildViewBuildListener {
        View onChildViewBuild(Object item, View convertView);
    }

    public interface OnScrollCompletedListener {
        void onScrollCompleted();
    }

    private static final int BARRAGE_GAP_DIP = 20;

    /** True while an item is crossing. */
    public boolean isScrolling;

    private final float density;
    private int velocityInDip = 50;
    private boolean horizontal;
    private int queueMaxLength = Integer.MAX_VALUE;
    private final LinkedList<Object> waitList = new LinkedList<>();
    private final List<View> recycled = new ArrayList<>();
    private final List<ValueAnimator> running = new ArrayList<>();
    private OnChildViewBuildListener buildListener;
    private OnScrollCompletedListener scrollCompletedListener;
    private boolean entering;

    public MarqueeLayout(Context context) {
        this(context, null);
    }

    public MarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Starts over: nothing queued, nothing crossing. */
    public void init() {
        reset();
    }

    public void reset() {
        waitList.clear();
        for (ValueAnimator animator : new ArrayList<>(running)) {
            animator.removeAllListeners();
            animator.cancel();
        }
        running.clear();
        removeAllViews();
        recycled.clear();
        isScrolling = false;
        entering = false;
    }

    /** Items follow each other as a barrage instead of one at a time. */
    public void setHorizontal() {
        horizontal = true;
    }

    public int getVelocityInDip() {
        return velocityInDip;
    }

    /** The speed in dip per second; 0 is ignored. */
    public void setVelocityInDip(int velocity) {
        if (velocity != 0) {
            velocityInDip = velocity;
        }
    }

    /** Items beyond this many waiting are dropped. */
    public void setQueueMaxLength(int length) {
        queueMaxLength = length;
    }

    public void setBuildChildViewListener(OnChildViewBuildListener listener) {
        buildListener = listener;
    }

    public void setOnScrollCompletedListener(OnScrollCompletedListener listener) {
        scrollCompletedListener = listener;
    }

    /** Queues an item; it crosses as soon as the ones before it allow. */
    public void requestAddContent(Object item) {
        if (waitList.size() >= queueMaxLength) {
            return;
        }
        waitList.add(item);
        next();
    }

    /** Drops the items still waiting; those crossing go on. */
    public void clearWaitList() {
        waitList.clear();
    }

    private void next() {
        if (buildListener == null || waitList.isEmpty() || entering || (!horizontal && isScrolling)) {
            return;
        }
        if (getWidth() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    next();
                }
            });
            return;
        }
        Object item = waitList.poll();
        View convertView = recycled.isEmpty() ? null : recycled.remove(0);
        final View child = buildListener.onChildViewBuild(item, convertView);
        if (child.getParent() != this) {
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            addView(child, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        final int childWidth = child.getMeasuredWidth();
        final int width = getWidth();
        final float pxPerMs = velocityInDip * density / 1000f;
        child.setTranslationX(width);
        isScrolling = true;
        entering = horizontal;

        final ValueAnimator animator = ValueAnimator.ofFloat(width, -childWidth);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration((long) ((width + childWidth) / pxPerMs));
        final float enteredAt = width - childWidth - BARRAGE_GAP_DIP * density;
        final boolean[] entered = {false};
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (Float) animation.getAnimatedValue();
                child.setTranslationX(x);
                if (!entered[0] && x <= enteredAt) {
                    entered[0] = true;
                    if (entering) {
                        entering = false;
                        next();
                    }
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animator);
                recycled.add(child);
                if (running.isEmpty()) {
                    isScrolling = false;
                    entering = false;
                    if (waitList.isEmpty()) {
                        if (scrollCompletedListener != null) {
                            scrollCompletedListener.onScrollCompleted();
                        }
                        return;
                    }
                }
                next();
            }
        });
        running.add(animator);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }
}
