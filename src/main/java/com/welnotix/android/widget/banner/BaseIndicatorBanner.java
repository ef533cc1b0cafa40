package com.welnotix.android.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.cloudapi.result.DataListResult;

import java.util.List;

/**
 * A paged banner: one page per entry of its source, each built by {@link #onCreateItemView}, with
 * a row of dots marking the page shown. Once started it turns to the next page every few seconds
 * (unless auto scroll is off or there is a single page), endlessly when looping, and it pauses
 * while the user drags it or it is paused by its owner.
 *
 * @param <E> the entries of the source
 * @param <T> the banner itself, returned by {@link #setSource} for chaining
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends RelativeLayout {

    private static final long SCROLL_PERIOD_MS = 5000;
    /** Pages a looping pager offers per entry, so it can be turned far in both directions. */
    private static final int LOOP_PAGES_PER_ITEM = 500;
    private static final int DOT_SIZE_DP = 6;
    private static final int DOT_MARGIN_DP = 3;

    protected DataListResult<E> mDatas;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mAutoScrollEnable = true;
    private boolean mIndicatorShow = true;
    private boolean mLoop = true;
    /** startScroll was called: the banner turns pages unless paused. */
    private boolean mScrolling;
    /** pauseScroll was called and goOnScroll not since: no page is turned. */
    private boolean mPaused;
    private boolean mDragging;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mScrolling && !mDragging && canAutoScroll()) {
                int next = mViewPager.getCurrentItem() + 1;
                if (next >= getPageCount()) {
                    next = 0;
                }
                mViewPager.setCurrentItem(next, true);
                scheduleNext();
            }
        }
    };

    public BaseIndicatorBanner(Context context) {
        this(context, null);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(DOT_SIZE_DP);
        addView(mIndicatorLayout, indicatorParams);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
                if (mDragging) {
                    mHandler.removeCallbacks(mScrollTask);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scheduleNext();
                }
            }
        });
    }

    /** The page view of entry {@code position} of the source. */
    public abstract View onCreateItemView(int position);

    /** Called for a subclass that shows its entries' titles; this banner itself shows none. */
    public void onTitleSlect(TextView tv, int position) {
    }

    public boolean isAutoScrollEnable() {
        return mAutoScrollEnable;
    }

    public void setAutoScrollEnable(boolean autoScrollEnable) {
        mAutoScrollEnable = autoScrollEnable;
        if (!autoScrollEnable) {
            mHandler.removeCallbacks(mScrollTask);
        }
    }

    /**
     * How the pager is built at the next {@link #setSource}: with the dots shown or not, and
     * looping endlessly or stopping at the last entry.
     */
    public void initViewPager(boolean indicatorShow, boolean loop) {
        mIndicatorShow = indicatorShow;
        mLoop = loop;
    }

    /** Shows these entries from the first one; {@link #startScroll} then starts the paging. */
    @SuppressWarnings("unchecked")
    public T setSource(DataListResult<E> source) {
        mDatas = source;
        mHandler.removeCallbacks(mScrollTask);
        mViewPager.setAdapter(new BannerAdapter());
        int count = getItemCount();
        int start = isLooping() ? count * (LOOP_PAGES_PER_ITEM / 2) : 0;
        mViewPager.setCurrentItem(start, false);
        buildIndicators(count);
        updateIndicators(start);
        return (T) this;
    }

    /** The entries last given to {@link #setSource}, or null before the first. */
    public DataListResult<E> getSource() {
        return mDatas;
    }

    /** The gap between two pages, in pixels. */
    public void setPageMargin(int marginPixels) {
        mViewPager.setPageMargin(marginPixels);
    }

    public void startScroll() {
        mScrolling = true;
        scheduleNext();
    }

    /** Stops the paging until {@link #goOnScroll}. */
    public void pauseScroll() {
        mPaused = true;
        mHandler.removeCallbacks(mScrollTask);
    }

    /** Resumes the paging paused by {@link #pauseScroll}, if it was started. */
    public void goOnScroll() {
        mPaused = false;
        scheduleNext();
    }

    protected int getItemCount() {
        if (mDatas == null) {
            return 0;
        }
        List<E> list = mDatas.getDataList();
        return list == null ? 0 : list.size();
    }

    private boolean isLooping() {
        return mLoop && getItemCount() > 1;
    }

    private int getPageCount() {
        int count = getItemCount();
        return isLooping() ? count * LOOP_PAGES_PER_ITEM : count;
    }

    private boolean canAutoScroll() {
        return mAutoScrollEnable && getItemCount() > 1;
    }

    private void scheduleNext() {
        mHandler.removeCallbacks(mScrollTask);
        if (mScrolling && !mPaused && canAutoScroll()) {
            mHandler.postDelayed(mScrollTask, SCROLL_PERIOD_MS);
        }
    }

    private void buildIndicators(int count) {
        mIndicatorLayout.removeAllViews();
        mIndicatorLayout.setVisibility(mIndicatorShow && count > 1 ? VISIBLE : GONE);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(DOT_SIZE_DP), dp(DOT_SIZE_DP));
            params.leftMargin = dp(DOT_MARGIN_DP);
            params.rightMargin = dp(DOT_MARGIN_DP);
            mIndicatorLayout.addView(dot, params);
        }
    }

    private void updateIndicators(int page) {
        int count = mIndicatorLayout.getChildCount();
        if (count == 0) {
            return;
        }
        int selected = page % count;
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            mIndicatorLayout.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = onCreateItemView(position % getItemCount());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
