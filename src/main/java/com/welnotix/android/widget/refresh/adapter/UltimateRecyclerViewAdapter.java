package com.welnotix.android.widget.refresh.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welnotix.android.widget.refresh.headers.StickyRecyclerHeadersAdapter;

import java.util.Collections;
import java.util.List;

/**
 * The adapter of an {@link com.welnotix.android.widget.refresh.UltimateRecyclerView}: the subclass's
 * items, after a header view when one is set, and before a load-more footer while loading more is
 * on. Positions 0..n of the items are shifted by one when the header is there.
 */
public abstract class UltimateRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter {

    /** View types the adapter keeps for itself; a subclass's own types are 0 or above 5. */
    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_FOOTER = 2;

    protected View customHeaderView;
    protected View customLoadMoreView;
    protected boolean enableLoadMore;
    private RecyclerView recyclerView;

    public abstract int getAdapterItemCount();

    public abstract RecyclerView.ViewHolder newFooterHolder(View view);

    public abstract RecyclerView.ViewHolder newHeaderHolder(View view);

    public abstract RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType);

    /** Binds nothing itself: a subclass binds its own rows; the header and load-more rows are views. */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /** The sticky header's holder; an adapter whose generateHeaderId is always -1 never makes one. */
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /** The sticky-header group of the item at the position; -1 for no sticky header. */
    public abstract long generateHeaderId(int position);

    public long getHeaderId(int position) {
        if (hasHeaderView() && position == 0 || isFooterPosition(position)) {
            return -1;
        }
        return generateHeaderId(position);
    }

    /** The header view and the load-more footer belong to no sticky group. */
    @Override
    public boolean isExcludedFromHeaders(int position) {
        return hasHeaderView() && position == 0 || isFooterPosition(position);
    }

    @Override
    public boolean hasHeaderItem() {
        return hasHeaderView();
    }

    public void setCustomHeaderView(View headerView) {
        customHeaderView = headerView;
        notifyDataSetChanged();
    }

    public View getCustomHeaderView() {
        return customHeaderView;
    }

    public boolean hasHeaderView() {
        return customHeaderView != null;
    }

    public void setCustomLoadMoreView(View loadMoreView) {
        customLoadMoreView = loadMoreView;
        notifyDataSetChanged();
    }

    public View getCustomLoadMoreView() {
        return customLoadMoreView;
    }

    /** Shows or hides the load-more footer. */
    public void enableLoadMore(boolean enable) {
        if (enableLoadMore != enable) {
            enableLoadMore = enable;
            notifyDataSetChanged();
        }
    }

    /**
     * Whether the item sits in the first row beside a header that takes one column of a staggered
     * grid (positions 1 .. spanCount - 1).
     */
    protected boolean hasHeaderNeighbour(int position) {
        int spanCount = 2;
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        }
        return hasHeaderView() && position >= 1 && position < spanCount;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    protected boolean hasFooterView() {
        return enableLoadMore && customLoadMoreView != null;
    }

    private boolean isFooterPosition(int position) {
        return hasFooterView() && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + totalAdditionalItems();
    }

    /** Rows beyond the adapter's own: the header and the load-more footer. */
    protected int totalAdditionalItems() {
        return (hasHeaderView() ? 1 : 0) + (hasFooterView() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeaderView() && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        if (isFooterPosition(position)) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER && customHeaderView != null) {
            detach(customHeaderView);
            return newHeaderHolder(customHeaderView);
        }
        if (viewType == VIEW_TYPE_FOOTER && customLoadMoreView != null) {
            detach(customLoadMoreView);
            return newFooterHolder(customLoadMoreView);
        }
        return onCreateView(parent, viewType);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** An item was dragged from one position to another. */
    public void onItemMove(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }

    /** The item at the position was swiped away. */
    public void onItemDismiss(int position) {
        notifyItemRemoved(position);
    }

    protected <T> void insertInternal(List<T> list, T item, int position) {
        list.add(position, item);
        notifyItemInserted(hasHeaderView() ? position + 1 : position);
    }

    protected <T> void removeInternal(List<T> list, int position) {
        if (list != null && position >= 0 && position < list.size()) {
            list.remove(position);
            notifyItemRemoved(hasHeaderView() ? position + 1 : position);
        }
    }

    protected <T> void clearInternal(List<T> list) {
        if (list != null) {
            int size = list.size();
            list.clear();
            notifyItemRangeRemoved(hasHeaderView() ? 1 : 0, size);
        }
    }

    protected <T> void swapPositions(List<T> list, int fromPosition, int toPosition) {
        if (list != null && fromPosition >= 0 && toPosition >= 0 && fromPosition < list.size() && toPosition < list.size()) {
            Collections.swap(list, fromPosition, toPosition);
            int shift = hasHeaderView() ? 1 : 0;
            notifyItemMoved(fromPosition + shift, toPosition + shift);
            if (Math.abs(fromPosition - toPosition) > 1) {
                int back = toPosition + (fromPosition < toPosition ? -1 : 1);
                notifyItemMoved(back + shift, fromPosition + shift);
            }
        }
    }
}
