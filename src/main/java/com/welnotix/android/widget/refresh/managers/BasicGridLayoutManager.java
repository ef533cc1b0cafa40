/*
 * Grid layout manager that sizes cells by the view types of the bound adapter. A span lookup
 * installed at construction gives a full row to view types 1 and 2, and sends every other position
 * to getNormalSpanCount, which subclasses can override. Each layout pass is wrapped so that an
 * exception from the base layout is logged instead of thrown.
 */
package com.welnotix.android.widget.refresh.managers;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.widget.refresh.adapter.UltimateRecyclerViewAdapter;

/**
 * Layout to manage grid stuff
 */
public class BasicGridLayoutManager extends GridLayoutManager {

    protected int headerSpan = 2;

    /**
     * Reads mAdapter on every call, so it only works once the adapter field is set; both
     * constructors assign it before installing the lookup.
     */
    protected SpanSizeLookup mSpanSizeLookUp = new SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // view types 2 and 1 take the full row
            if (mAdapter.getItemViewType(position) == 2) {
                return getSpanCount();
            } else if (mAdapter.getItemViewType(position) == 1) {
                return getSpanCount();
            } else {
                return getNormalSpanCount(position);
            }
        }
    };

    private final UltimateRecyclerViewAdapter mAdapter;

    public BasicGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout, UltimateRecyclerViewAdapter adapter) {
        super(context, spanCount, orientation, reverseLayout);
        mAdapter = adapter;
        setSpanSizeLookup(decideSpanSizeCal());
    }

    public BasicGridLayoutManager(Context context, int spanCount, UltimateRecyclerViewAdapter adapter) {
        super(context, spanCount);
        mAdapter = adapter;
        setSpanSizeLookup(decideSpanSizeCal());
    }

    /**
     * Returns the full span count when max is a multiple of ten times the span count, otherwise 1.
     * With 2 spans, max 20 gives 2 and max 15 gives 1.
     */
    protected int getSpanInterval(int max) {
        return max % (getSpanCount() * 10) == 0 ? getSpanCount() : 1;
    }

    protected int getHeaderSpanCount(int max) {
        return headerSpan;
    }

    /**
     * Overridable hook; both constructors install whatever it returns as the span size lookup.
     */
    protected SpanSizeLookup decideSpanSizeCal() {
        return mSpanSizeLookUp;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            LogUtils.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
        }
    }

    protected int getNormalSpanCount(int position) {
        return 1;
    }
}
