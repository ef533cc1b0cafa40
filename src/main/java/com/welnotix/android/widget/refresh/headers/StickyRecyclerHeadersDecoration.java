/*
 * Draws each group's header over a RecyclerView by acting as an item decoration. getItemOffsets
 * reserves room in front of every item that headerPositionCalculator.isStickyHead accepts.
 * onDrawOver then walks the visible children, takes each header view from HeaderViewCache, asks
 * the position calculator for its bounds and has HeaderRenderer draw it. Each drawn rect goes into
 * headerRects, so findHeaderPositionUnder can map a touch back to a position.
 * LinearOrientationProvider decides throughout whether offsets and measuring work along the
 * vertical or the horizontal axis, and header views stay cached by header id until
 * invalidateHeaders is called.
 */
package com.welnotix.android.widget.refresh.headers;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.widget.refresh.headers.cache.HeaderProvider;
import com.welnotix.android.widget.refresh.headers.util.DimensionCalculator;
import com.welnotix.android.widget.refresh.headers.util.HeaderPositionCalculator;
import com.welnotix.android.widget.refresh.headers.util.OrientationProvider;

/**
 * Draws the adapter's group headers over a list: each group's header sits above its first item,
 * and the header of the group at the top sticks there until the next one pushes it away.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter adapter;
    private final HeaderProvider headerProvider;
    private final OrientationProvider orientationProvider;
    private final DimensionCalculator dimensionCalculator;
    private final HeaderPositionCalculator headerPositionCalculator;
    private final HeaderRenderer renderer;
    /**
     * Rects of the headers drawn in the latest onDrawOver, keyed by adapter position; rebuilt on
     * every draw pass and read by findHeaderPositionUnder.
     */
    private final SparseArray<Rect> headerRects = new SparseArray<>();
    /**
     * Scratch rect reused by isAtTop, so no Rect is allocated for each child on every frame.
     */
    private final Rect tempRect = new Rect();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
        this.orientationProvider = new LinearOrientationProvider();
        this.dimensionCalculator = new DimensionCalculator();
        // The cache, renderer and position calculator are all handed the orientation provider and
        // dimension calculator built just above, so these must be assigned first or null would be
        // passed in.
        this.headerProvider = new HeaderViewCache(adapter, orientationProvider);
        this.renderer = new HeaderRenderer(orientationProvider, dimensionCalculator);
        this.headerPositionCalculator = new HeaderPositionCalculator(adapter, headerProvider, orientationProvider, dimensionCalculator);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Only items the position calculator marks as sticky heads get extra room; an item that is
        // being removed reports NO_POSITION and is skipped.
        if (position == RecyclerView.NO_POSITION || !headerPositionCalculator.isStickyHead(position)) {
            return;
        }
        View header = headerProvider.getHeader(parent, position);
        Rect margins = dimensionCalculator.getMargins(header);
        if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // The room equals the header's full height plus its vertical margins: a 48px header
            // with 4px top and bottom margins pushes the item down 56px. Horizontal lists reserve
            // width on the left instead.
            outRect.top = header.getHeight() + margins.top + margins.bottom;
        } else {
            outRect.left = header.getWidth() + margins.left + margins.right;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // Cleared before the early return, so a touch never maps to a header from an earlier
        // frame, for example after the list has emptied.
        headerRects.clear();
        if (parent.getChildCount() <= 0 || adapter.getItemCount() <= 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Children with no position, list header or footer items, and items whose header id is
            // negative draw no header.
            if (position == RecyclerView.NO_POSITION || adapter.isExcludedFromHeaders(position)
                    || adapter.getHeaderId(position) < 0) {
                continue;
            }
            // Only the first grouped child still showing at the top edge qualifies, because
            // headerRects stays empty until a header is drawn. That child draws the sticking
            // header even when it is not a sticky head itself.
            boolean first = headerRects.size() == 0 && isAtTop(parent, child);
            if (first || headerPositionCalculator.isStickyHead(position)) {
                View header = headerProvider.getHeader(parent, position);
                Rect bounds = headerPositionCalculator.getStickyHeaderBounds(parent, header, child, first);
                renderer.drawHeader(parent, canvas, header, bounds);
                // Stored under the item's position so findHeaderPositionUnder can report it.
                headerRects.put(position, bounds);
            }
        }
    }

    /** Whether the child is the first one still showing under the list's top or left edge. */
    private boolean isAtTop(RecyclerView parent, View child) {
        // The bounds include decoration offsets and margins, so the room reserved for a header
        // counts as part of the child.
        parent.getDecoratedBoundsWithMargins(child, tempRect);
        if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // A child whose bottom is still below the top padding is at least partly visible. With
            // 16px of top padding, a child ending at 10px has scrolled past, and one ending at
            // 40px counts.
            return tempRect.bottom > parent.getPaddingTop();
        }
        return tempRect.right > parent.getPaddingLeft();
    }

    /** The header drawn last at the spot, as its adapter position, or -1 for none. */
    public int findHeaderPositionUnder(int x, int y) {
        // Scans in ascending position order, which is the SparseArray's key order, and returns the
        // first rect that contains the point.
        for (int i = 0; i < headerRects.size(); i++) {
            if (headerRects.valueAt(i).contains(x, y)) {
                return headerRects.keyAt(i);
            }
        }
        return -1;
    }

    /** Drops the cached headers, after the groups or their contents changed. */
    public void invalidateHeaders() {
        // Both are dropped, so the next draw rebuilds headers from the adapter and no old rect
        // answers a touch.
        headerProvider.invalidate();
        headerRects.clear();
    }

    /** Reads the orientation of a linear (or grid) layout manager; other managers run vertically. */
    private static class LinearOrientationProvider implements OrientationProvider {
        @Override
        public int getOrientation(RecyclerView recyclerView) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so grids pass this check; a staggered
            // grid or any other manager falls back to vertical.
            return manager instanceof LinearLayoutManager
                    ? ((LinearLayoutManager) manager).getOrientation() : LinearLayoutManager.VERTICAL;
        }

        @Override
        public boolean isReverseLayout(RecyclerView recyclerView) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            return manager instanceof LinearLayoutManager && ((LinearLayoutManager) manager).getReverseLayout();
        }
    }

    /** Builds each group's header once, bound and measured to the list, until invalidated. */
    private static class HeaderViewCache implements HeaderProvider {
        private final StickyRecyclerHeadersAdapter adapter;
        private final OrientationProvider orientationProvider;
        private final LongSparseArray<View> headerViews = new LongSparseArray<>();

        HeaderViewCache(StickyRecyclerHeadersAdapter adapter, OrientationProvider orientationProvider) {
            this.adapter = adapter;
            this.orientationProvider = orientationProvider;
        }

        @Override
        public View getHeader(RecyclerView parent, int position) {
            // Headers are cached by group id, so every item in a group gets the same view, bound
            // only with the position of the first item asked for.
            long headerId = adapter.getHeaderId(position);
            View header = headerViews.get(headerId);
            if (header == null) {
                RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
                adapter.onBindHeaderViewHolder(holder, position);
                header = holder.itemView;
                // The measuring below reads the layout params' width and height, so a view created
                // without params gets full width and wrapped height.
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                int widthSpec;
                int heightSpec;
                // The list's cross axis is fixed exactly and its scrolling axis left open. A
                // vertical list's header therefore takes the list's width and its own natural
                // height.
                if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                    widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                    heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
                } else {
                    widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                    heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
                }
                // getChildMeasureSpec subtracts the list's padding: in a 1080px-wide list padded
                // 16px on each side, a MATCH_PARENT header measures exactly 1048px wide.
                int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                        parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
                int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                        parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
                header.measure(childWidth, childHeight);
                // The view is never added to a parent, so it is laid out by hand at the origin to
                // give it a size for drawing.
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
                headerViews.put(headerId, header);
            }
            return header;
        }

        @Override
        public void invalidate() {
            headerViews.clear();
        }
    }
}
