/*
 * Four flags drive the list. refreshing and loadingMore keep a load from starting twice. init
 * records that a refresh has begun, and requestSuccess holds the last refresh's outcome.
 * updateHint turns these flags into the hint's state. The hint is drawn only while the adapter has
 * no data rows. A pull counts only when it starts and ends at the top. Load-more is started from
 * the scroll callback once the last row is in view, and only after enableLoadMore has given a
 * provider.
 */
package com.welnotix.android.widget.common.refresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.refresh.hint.HintState;
import com.welnotix.android.widget.common.refresh.hint.StateHintView;

/**
 * A list that loads its data in pages. {@link #refresh()} (or pulling the list down from its top)
 * asks the refresh listener for the first page; scrolling to the end asks the load-more listener
 * for the next one until the data provider says all is loaded. The caller reports each load's end
 * with setRefreshSuccess/Fail and setLoadMoreSuccess/Fail. While the list is empty it shows its
 * {@link StateHintView}: loading, no data or failed; a tap on the hint loads again.
 */
public class ZrcListView extends ZrcAbsListView implements RefreshState, StateHintView.OnScreenTapedListener {

    public interface OnRefreshStartListener {
        void onRefreshStart();
    }

    public interface OnLoadMoreStartListener {
        void onLoadMoreStart();
    }

    public interface OnAllDataLoadedProvider {
        boolean isAllDataLoaded();
    }

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ZrcListView parent, View view, int position, long id);
    }

    public interface OnScrollListener {
        void onScrollStateChanged(ZrcAbsListView view, int scrollState);

        void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private final StateHintView stateHintView;
    /**
     * Pull length that triggers a refresh, 80 dp in pixels: 160 px at density 2.0.
     */
    private final float pullDistance;
    private OnRefreshStartListener onRefreshStartListener;
    private OnLoadMoreStartListener onLoadMoreStartListener;
    private OnAllDataLoadedProvider allDataLoadedProvider;
    private OnScrollListener onScrollListener;
    private FrameLayout footer;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean init;
    private boolean requestSuccess;
    /**
     * Y of the touch-down when it began with the list at its top; -1 when no pull is being
     * tracked.
     */
    private float downY = -1;

    /**
     * Any adapter change recomputes the hint and redraws the list, so the hint shows or hides as
     * data rows come and go.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateHint();
        }

        @Override
        public void onInvalidated() {
            updateHint();
        }
    };

    public ZrcListView(Context context) {
        this(context, null);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ZrcListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pullDistance = 80 * context.getResources().getDisplayMetrics().density;
        stateHintView = new StateHintView(context);
        stateHintView.setOnScreenTapedListener(this);
        // Takes the platform scroll callback for itself; the public setOnScrollListener below only
        // stores a listener that this callback calls.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(ZrcListView.this, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(ZrcListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // True once the last row, footer included, is on screen; startLoadMore then
                // decides whether to load.
                if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startLoadMore();
                }
            }
        });
    }

    public StateHintView getStateHintView() {
        return stateHintView;
    }

    public void setOnRefreshStartListener(OnRefreshStartListener listener) {
        onRefreshStartListener = listener;
    }

    public void setOnLoadMoreStartListener(OnLoadMoreStartListener listener) {
        onLoadMoreStartListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(ZrcListView.this, view, position, id);
            }
        });
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener == null ? null : new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return listener.onItemLongClick(ZrcListView.this, view, position, id);
            }
        });
    }

    /** Turns paging on: the footer shows while more is loading, until the provider says all is loaded. */
    public void enableLoadMore(OnAllDataLoadedProvider provider) {
        allDataLoadedProvider = provider;
        // Built once; a later call only swaps the provider. The footer is not selectable, and its
        // text stays hidden until a load starts.
        if (footer == null) {
            footer = new FrameLayout(getContext());
            TextView loading = new TextView(getContext());
            loading.setGravity(Gravity.CENTER);
            loading.setText(R.string.state_hint_requesting);
            // An eighth of pullDistance, 10 dp above and below the text.
            int padding = (int) (pullDistance / 8);
            loading.setPadding(0, padding, 0, padding);
            loading.setVisibility(GONE);
            footer.addView(loading, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addFooterView(footer, null, false);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Moves the observer from the old adapter to the new one, so a replaced adapter no longer
        // triggers hint updates.
        ListAdapter old = getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        updateHint();
    }

    /** Starts loading the first page, unless a refresh is already running. */
    public void refresh() {
        // A second call while one runs does nothing, so the listener starts one load per refresh.
        if (refreshing) {
            return;
        }
        refreshing = true;
        // From now on the hint can show no data or failed instead of loading.
        init = true;
        updateHint();
        if (onRefreshStartListener != null) {
            onRefreshStartListener.onRefreshStart();
        }
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshSuccess() {
        refreshing = false;
        requestSuccess = true;
        updateHint();
    }

    public void setRefreshFail() {
        refreshing = false;
        requestSuccess = false;
        updateHint();
    }

    public void setLoadMoreSuccess() {
        finishLoadMore();
    }

    /**
     * Ends the load just as success does; scrolling to the end again starts a new one.
     */
    public void setLoadMoreFail() {
        finishLoadMore();
    }

    private void finishLoadMore() {
        loadingMore = false;
        showFooter(false);
    }

    private void startLoadMore() {
        // No paging while a refresh runs, before enableLoadMore, once all is loaded, or with no
        // data rows to page after.
        if (loadingMore || refreshing || onLoadMoreStartListener == null || allDataLoadedProvider == null
                || allDataLoadedProvider.isAllDataLoaded() || isListEmpty()) {
            return;
        }
        loadingMore = true;
        showFooter(true);
        onLoadMoreStartListener.onLoadMoreStart();
    }

    private void showFooter(boolean show) {
        if (footer != null) {
            footer.getChildAt(0).setVisibility(show ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean isInit() {
        return init;
    }

    @Override
    public boolean isNeedLogin() {
        // This list always reports that no login is needed.
        return false;
    }

    @Override
    public boolean isRequestSuccess() {
        return requestSuccess;
    }

    @Override
    public void onScreenTaped() {
        // A tap while loading is ignored; in the other states it starts a refresh.
        if (stateHintView.getState() != HintState.LOADING) {
            refresh();
        }
    }

    private boolean isListEmpty() {
        ListAdapter adapter = getAdapter();
        // The count is taken to include the list's header and footer views, which are subtracted:
        // one footer and no data rows give 1 - 0 - 1 = 0, so the list is empty.
        return adapter == null || adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount() <= 0;
    }

    private void updateHint() {
        // Before the first refresh the hint shows loading, and it does the same during any running
        // refresh.
        if (refreshing || !init) {
            stateHintView.updateState(HintState.LOADING);
        } else {
            stateHintView.updateState(requestSuccess ? HintState.NO_DATA : HintState.FAILED);
        }
        // Relayout and redraw, so the hint, which this list draws itself, shows its new state.
        requestLayout();
        invalidate();
    }

    // The hint is not a child of the list (a list holds only its rows): it is measured, laid out
    // and drawn over the list's area while the list is empty, and it takes the taps then.

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        int height = b - t;
        // Sized to the whole list at every layout, so the hint always covers it.
        stateHintView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        stateHintView.layout(0, 0, width, height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the rows, over them, and only when there are no data rows.
        if (isListEmpty()) {
            stateHintView.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data rows and no header views, every touch goes to the hint, so the list neither
        // scrolls nor can be pulled.
        if (isListEmpty() && getHeaderViewsCount() == 0) {
            return stateHintView.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A pull is tracked only when it starts at the top; otherwise downY is -1.
                downY = isAtTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // Refreshes when the finger moved down by more than pullDistance and the list is
                // still at the top: at density 2.0, down at y 100 and up at 300 is 200 px, over
                // 160.
                if (downY >= 0 && event.getY() - downY > pullDistance && isAtTop()) {
                    refresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        // Always passed on, so the list still scrolls and takes clicks during a pull.
        return super.onTouchEvent(event);
    }

    private boolean isAtTop() {
        // At the top means the first adapter position is showing and its view is not scrolled
        // above the top padding; a list with no child views counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }
}
