package com.welnotix.android.widget.refresh;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.widget.refresh.adapter.UltimateRecyclerViewAdapter;

/**
 * A recycler view inside a pull-to-refresh layout, with an empty view and paging: when the list is
 * scrolled to its end and loading more is on, the load-more listener is asked for the next page
 * once, until {@link #updateHelperDisplays()} reports the data back.
 */
public class UltimateRecyclerView extends FrameLayout {

    /** Empty policy: while the list is empty only the empty view shows. */
    public static final int EMPTY_CLEAR_ALL = 0;
    /** Empty policy: the empty view shows under the header, which stays. */
    public static final int EMPTY_KEEP_HEADER = 1;
    /** Start policy: the empty view waits for the first data report. */
    public static final int STARTWITH_OFFLINE_ITEMS = 0;
    /** Start policy: the empty view shows at once while the list is empty. */
    public static final int STARTWITH_ONLINE_ITEMS = 1;

    private static final long DEFAULT_REFRESH_DELAY = 500;

    public RecyclerView mRecyclerView;
    private final SwipeRefreshLayout refreshLayout;
    private final FrameLayout emptyContainer;
    private View emptyView;
    private int emptyPolicy = EMPTY_CLEAR_ALL;
    private boolean needShowEmpty = true;

    private RecyclerView.Adapter<?> adapter;
    private View loadMoreView;
    private View normalHeader;
    private OnLoadMoreListener onLoadMoreListener;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private boolean loadingData;
    private boolean refreshing;
    /** Counts updateHelperDisplays() calls, so a report made during loadMore is not overwritten. */
    private int helperUpdates;
    /** True while autoRefresh() runs the refresh listener, so it can tell the user's pulls apart. */
    private boolean autoRefreshing;
    private Parcelable savedLayoutState;

    private final RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (emptyView != null && emptyView.getVisibility() == VISIBLE) {
                showEmpty(isListEmpty());
            }
        }
    };

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setEnabled(false);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setId(View.generateViewId());
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        refreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyContainer = new FrameLayout(context);
        emptyContainer.setVisibility(GONE);
        addView(emptyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(emptyObserver);
        }
        this.adapter = adapter;
        mRecyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        if (adapter instanceof UltimateRecyclerViewAdapter && normalHeader != null) {
            ((UltimateRecyclerViewAdapter) adapter).setCustomHeaderView(normalHeader);
        }
        if (adapter instanceof UltimateRecyclerViewAdapter && loadMoreView != null) {
            ((UltimateRecyclerViewAdapter) adapter).setCustomLoadMoreView(loadMoreView);
            ((UltimateRecyclerViewAdapter) adapter).enableLoadMore(loadMoreEnabled);
        }
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.removeItemDecoration(decoration);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.removeOnScrollListener(listener);
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    public void scrollVerticallyToPosition(int position) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
    }

    /** Stops the animated pictures (gifs) the item views show and lets go of them. */
    public void releaseGifView() {
        releaseGifs(mRecyclerView);
    }

    private static void releaseGifs(View view) {
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
                ((ImageView) view).setImageDrawable(null);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseGifs(group.getChildAt(i));
            }
        }
    }

    /** Sets the background colour of the list itself. */
    public void setRecylerViewBackgroundColor(int color) {
        mRecyclerView.setBackgroundColor(color);
    }

    /** Sets the background of the pull-to-refresh layout to the colour resource. */
    public void setRefreshBackground(int colorRes) {
        refreshLayout.setBackgroundResource(colorRes);
    }

    /** Turns off the list's item animations. */
    public void closeDefaultAnimator() {
        mRecyclerView.setItemAnimator(null);
    }

    /** A header view above the items, full width (the adapter must be an UltimateRecyclerViewAdapter; one set later gets it too). */
    public void setNormalHeader(View headerView) {
        if (headerView != null && headerView.getLayoutParams() == null) {
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        normalHeader = headerView;
        if (adapter instanceof UltimateRecyclerViewAdapter) {
            ((UltimateRecyclerViewAdapter) adapter).setCustomHeaderView(headerView);
        }
    }

    // ---- refresh ----

    /** Turns pulling on and has a pull call the listener. */
    public void setDefaultOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        onRefreshListener = listener;
        refreshLayout.setOnRefreshListener(listener);
        refreshLayout.setEnabled(listener != null);
    }

    public void setEnableRefresh(boolean enable) {
        refreshLayout.setEnabled(enable);
    }

    /** Marks a refresh request as running (true) or ended (false), with the spinner to match. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        refreshLayout.setRefreshing(refreshing);
    }

    /**
     * Whether a refresh request that the caller marked with {@link #setRefreshing(boolean)} is still
     * running. A pull or {@link #autoRefresh()} shows the spinner only, so the refresh listener that
     * checks this before asking for data is not turned away by its own pull.
     */
    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the refresh spinner and calls the refresh listener now. */
    public void autoRefresh() {
        refreshLayout.setRefreshing(true);
        if (onRefreshListener != null) {
            autoRefreshing = true;
            try {
                onRefreshListener.onRefresh();
            } finally {
                autoRefreshing = false;
            }
        }
    }

    /** Whether the refresh now running was started by autoRefresh rather than pulled by the user. */
    public boolean isAutoRefresh() {
        return autoRefreshing;
    }

    public void refreshDelay() {
        refreshDelay(DEFAULT_REFRESH_DELAY);
    }

    /** Refreshes as {@link #autoRefresh()} after the delay in ms. */
    public void refreshDelay(long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                autoRefresh();
            }
        }, delayMillis);
    }

    public void stopRefresh() {
        setRefreshing(false);
    }

    public void stopRefreshing() {
        setRefreshing(false);
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    // ---- paging ----

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        if (listener != null && loadMoreView != null) {
            reEnableLoadmore();
        }
    }

    /** The footer shown while more is loading; setting it turns loading more on. */
    public void setLoadMoreView(View view) {
        loadMoreView = view;
        loadMoreEnabled = true;
        if (adapter instanceof UltimateRecyclerViewAdapter) {
            ((UltimateRecyclerViewAdapter) adapter).setCustomLoadMoreView(view);
            ((UltimateRecyclerViewAdapter) adapter).enableLoadMore(true);
        }
    }

    public void disableLoadmore() {
        loadMoreEnabled = false;
        if (adapter instanceof UltimateRecyclerViewAdapter) {
            ((UltimateRecyclerViewAdapter) adapter).enableLoadMore(false);
        }
    }

    public void disableLoadMore() {
        disableLoadmore();
    }

    public void reEnableLoadmore() {
        loadMoreEnabled = true;
        if (adapter instanceof UltimateRecyclerViewAdapter && loadMoreView != null) {
            ((UltimateRecyclerViewAdapter) adapter).enableLoadMore(true);
        }
    }

    public void enableLoadMore() {
        reEnableLoadmore();
    }

    /** Whether a load of the next page asked by scrolling is still running. */
    public boolean isAutomaticLoadMoreEnabled() {
        return loadingMore;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** Whether the caller marked a load of data as running (cleared by updateHelperDisplays). */
    public boolean isLoadingData() {
        return loadingData;
    }

    public void setLoadingData(boolean loadingData) {
        this.loadingData = loadingData;
    }

    private void checkLoadMore() {
        // The list's own adapter: most pages hand theirs to getRecyclerView() directly.
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (!loadMoreEnabled || loadingMore || onLoadMoreListener == null || adapter == null) {
            return;
        }
        int last = findLastVisiblePosition();
        if (last >= 0 && last >= adapter.getItemCount() - 1) {
            int count = adapter instanceof UltimateRecyclerViewAdapter
                    ? ((UltimateRecyclerViewAdapter) adapter).getAdapterItemCount() : adapter.getItemCount();
            // Marked running once asked: the listeners skip the ask while isAutomaticLoadMoreEnabled() holds.
            int updatesBefore = helperUpdates;
            onLoadMoreListener.loadMore(count, last);
            if (helperUpdates == updatesBefore) {
                loadingMore = true;
            }
        }
    }

    private int findLastVisiblePosition() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = -1;
            for (int position : positions) {
                max = Math.max(max, position);
            }
            return max;
        }
        return -1;
    }

    // ---- empty view and state ----

    public void setEmptyView(int layoutRes, int emptyPolicy, int startPolicy) {
        emptyContainer.removeAllViews();
        emptyView = LayoutInflater.from(getContext()).inflate(layoutRes, emptyContainer, false);
        emptyContainer.addView(emptyView);
        this.emptyPolicy = emptyPolicy;
        emptyView.setVisibility(GONE);
        showEmpty(startPolicy == STARTWITH_ONLINE_ITEMS && isListEmpty());
    }

    /** Whether the empty view may show at all; false keeps it hidden whatever the list holds. */
    public void setNeedShowEmpty(boolean needShowEmpty) {
        this.needShowEmpty = needShowEmpty;
        if (!needShowEmpty) {
            showEmpty(false);
        }
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void showEmptyView() {
        showEmpty(true);
    }

    public void hideEmptyView() {
        showEmpty(false);
    }

    private boolean isListEmpty() {
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (adapter == null) {
            return true;
        }
        if (adapter instanceof UltimateRecyclerViewAdapter) {
            return ((UltimateRecyclerViewAdapter) adapter).getAdapterItemCount() == 0;
        }
        return adapter.getItemCount() == 0;
    }

    private void showEmpty(boolean show) {
        if (emptyView == null) {
            return;
        }
        show = show && needShowEmpty;
        emptyView.setVisibility(show ? VISIBLE : GONE);
        emptyContainer.setVisibility(show ? VISIBLE : GONE);
        boolean keepList = emptyPolicy == EMPTY_KEEP_HEADER && adapter instanceof UltimateRecyclerViewAdapter
                && ((UltimateRecyclerViewAdapter) adapter).hasHeaderView();
        mRecyclerView.setVisibility(show && !keepList ? INVISIBLE : VISIBLE);
    }

    /**
     * Reports that a load has ended: the spinner stops, a new page may be asked for again, and the
     * empty view shows while the list has no items.
     */
    public void updateHelperDisplays() {
        setRefreshing(false);
        helperUpdates++;
        loadingMore = false;
        loadingData = false;
        showEmpty(isListEmpty());
    }

    @Override
    protected void onDetachedFromWindow() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            savedLayoutState = layoutManager.onSaveInstanceState();
        }
        super.onDetachedFromWindow();
    }

    /** Puts the list back where it was when the view last left the window, if it did. */
    public void restoreSaveStateIfPossible() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (savedLayoutState != null && layoutManager != null) {
            layoutManager.onRestoreInstanceState(savedLayoutState);
            savedLayoutState = null;
        }
    }
}
