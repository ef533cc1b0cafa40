package com.welnotix.android.widget.refresh.headers;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose items fall into groups, each drawn under a sticky header by
 * {@link StickyRecyclerHeadersDecoration}.
 */
public interface StickyRecyclerHeadersAdapter {
    /** The group of the item at the position; items of one id share a header, -1 has none. */
    long getHeaderId(int position);

    RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    int getItemCount();

    /** Whether the item at the position (a list header or footer) stands outside every group. */
    boolean isExcludedFromHeaders(int position);

    /** Whether position 0 is a list header item rather than the first grouped item. */
    boolean hasHeaderItem();
}
