/*
 * Checks how the adapter wraps its items. A custom header adds one position in front. The
 * load-more footer adds one at the end, but only while load more is on, even when its view is set.
 * Each position reports its view type and header id.
 */
package com.welnotix.android.widget.refresh.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UltimateRecyclerViewAdapterTest {

    /**
     * Only the item count of 3 matters here. The holder factories return plain holders or null,
     * because no views are bound.
     */
    private static class ThreeItems extends UltimateRecyclerViewAdapter {
        @Override public int getAdapterItemCount() { return 3; }
        @Override public RecyclerView.ViewHolder newFooterHolder(View view) { return new UltimateRecyclerviewViewHolder<>(view); }
        @Override public RecyclerView.ViewHolder newHeaderHolder(View view) { return new UltimateRecyclerviewViewHolder<>(view); }
        @Override public RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) { return null; }
        @Override public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) { return null; }
        @Override public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) { }
        @Override public long generateHeaderId(int position) { return position; }
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
    }

    @Test
    public void headerAndLoadMoreFooterWrapTheItems() {
        ThreeItems adapter = new ThreeItems();
        assertEquals(3, adapter.getItemCount());
        // With no header set, position 0 is an ordinary item.
        assertEquals(UltimateRecyclerViewAdapter.VIEW_TYPE_NORMAL, adapter.getItemViewType(0));

        adapter.setCustomHeaderView(new View(RuntimeEnvironment.getApplication()));
        // Setting the load-more view alone adds no position. Only enableLoadMore does, so the
        // count goes from 4 to 5.
        adapter.setCustomLoadMoreView(new View(RuntimeEnvironment.getApplication()));
        assertEquals(4, adapter.getItemCount());
        adapter.enableLoadMore(true);
        // The layout is header at 0, items at 1 to 3, and footer at 4.
        assertEquals(5, adapter.getItemCount());
        assertEquals(UltimateRecyclerViewAdapter.VIEW_TYPE_HEADER, adapter.getItemViewType(0));
        assertEquals(UltimateRecyclerViewAdapter.VIEW_TYPE_NORMAL, adapter.getItemViewType(3));
        assertEquals(UltimateRecyclerViewAdapter.VIEW_TYPE_FOOTER, adapter.getItemViewType(4));
        // The header position gives −1. At position 2 the id matches what generateHeaderId returns
        // for 2.
        assertEquals(-1, adapter.getHeaderId(0));
        assertEquals(2, adapter.getHeaderId(2));

        adapter.enableLoadMore(false);
        assertEquals(4, adapter.getItemCount());
    }
}
