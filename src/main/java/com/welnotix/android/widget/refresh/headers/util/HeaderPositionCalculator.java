package com.welnotix.android.widget.refresh.headers.util;

import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.welnotix.android.widget.refresh.headers.StickyRecyclerHeadersAdapter;
import com.welnotix.android.widget.refresh.headers.cache.HeaderProvider;

/**
 * Calculates all the values required to layout and position headers.
 */
public class HeaderPositionCalculator {

    private HeaderProvider headerProvider;
    private DimensionCalculator dimensionCalculator;
    private StickyRecyclerHeadersAdapter adapter;
    private OrientationProvider orientationProvider;
    private int spanCount;

    public HeaderPositionCalculator(StickyRecyclerHeadersAdapter adapter, HeaderProvider headerProvider,
                                    OrientationProvider orientationProvider, DimensionCalculator dimensionCalculator) {
        this.adapter = adapter;
        this.headerProvider = headerProvider;
        this.orientationProvider = orientationProvider;
        this.dimensionCalculator = dimensionCalculator;
        this.spanCount = 1;
    }

    /**
     * The number of columns of a grid list, which {@link #isStickyHeadGrid(int)} needs to find the
     * first column of a row; a list has 1.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Determines if an item in a list should have a header that is different than the item in the
     * list that immediately precedes it. Items with no headers will always return false.
     *
     * @param position of the list item in question
     * @return True if item has a different header than the previous item in the list. False if
     * either item has no header, or if the items share a header
     */
    public boolean isStickyHead(int position) {
        if (adapter.isExcludedFromHeaders(position)) {
            return false;
        }
        long headerId = adapter.getHeaderId(position);
        // A negative header id means no header. Ids 3, 3, 5 give true at positions 0 and 2 only.
        return headerId >= 0 && (position == 0 || headerId != adapter.getHeaderId(position - 1));
    }

    /**
     * Grid variant of {@link #isStickyHead(int)}: an item without a header id falls back to the
     * first item of its row.
     */
    public boolean isStickyHeadGrid(int position) {
        if (adapter.isExcludedFromHeaders(position)) {
            return false;
        }
        // When the adapter has a header item, position 0 is that item and never starts a sticky
        // group.
        if (position == 0 && adapter.hasHeaderItem()) {
            return false;
        }
        long headerId = adapter.getHeaderId(position);
        if (headerId < 0) {
            // Moves back to the first column of the row, one slot later when a header item exists.
            // With spanCount 3 and a header item, position 5 becomes 5 - (4 % 3) = 4; without one
            // it becomes 5 - (5 % 3) = 3.
            position -= adapter.hasHeaderItem() ? (position -1) % spanCount : position % spanCount;
            headerId = adapter.getHeaderId(position);
            if (headerId < 0) {
                return false;
            }
        }
        // The comparison uses the adjusted position, so every item in a row answers the same as
        // its first column.
        return position == 0 || headerId != adapter.getHeaderId(position - 1);
    }

    /**
     * Returns the bounds for the view specified by {@code headerPosition}, with left and top border
     * positions corresponding to left, and top padding for the view accordingly.
     * If some {@code currentHeader} OVERLAPS next header then translates currentHeader up |
     * left by the height | width of the {@code currentHeader}.
     * <p>
     * Classes extending {@link RecyclerView.ItemDecoration} can use this
     * method to properly position header views for any potential translation.
     *
     * @param parent         the recyclerview
     * @param currentHeader  the currentHeader for which we want bounds
     * @param attachedHeader the view currently attached to {@param currentHeader}
     * @param offsetForPush  true if the bounds should be pushed up | left when the next header OVERLAPS {@param currentHeader}
     * @return the bounds for the view specified by headerPosition.
     */
    public Rect getStickyHeaderBounds(RecyclerView parent, View currentHeader, View attachedHeader, boolean offsetForPush) {
        // Base bounds come first; the push can only move them further up or left.
        Rect bounds = calculateHeaderRect(parent, currentHeader, attachedHeader, orientationProvider.getOrientation(parent));
        if (offsetForPush && isNextHeaderOverlapping(parent, currentHeader)) {
            View pushingHeader = findFirstChildBelowHeader(parent, currentHeader);
            int pushingHeaderAdapterPosition = parent.getChildAdapterPosition(pushingHeader);
            View nextHeader = headerProvider.getHeader(parent, pushingHeaderAdapterPosition);
            applyHeaderPush(parent, orientationProvider.getOrientation(parent), bounds, currentHeader, pushingHeader, nextHeader);
        }
        return bounds;

    }

    private Rect calculateHeaderRect(final RecyclerView parent, final View header, final View attachedHeader, int orientation) {
        Rect bounds;
        Rect margins = dimensionCalculator.getMargins(header);

        int leftMargin;
        int topMargin;

        if (orientation == LinearLayoutManager.VERTICAL) {
            leftMargin = attachedHeader.getLeft() + margins.left;
            // The header sits just before the attached child but never past the padding plus its
            // own top margin. With child top 40, header height 60, no margins and padding 10, top
            // = max(-20, 10) = 10, so the header sticks.
            int top = attachedHeader.getTop() - header.getHeight() - margins.bottom;
            int padding = getTopPadding(parent);
            topMargin = Math.max(top, padding + margins.top);
            bounds = new Rect(leftMargin, topMargin, header.getWidth() + leftMargin, topMargin + header.getHeight());
        } else {
            topMargin = attachedHeader.getTop() + margins.top;
            int left = attachedHeader.getLeft() - header.getWidth() - margins.right;
            int padding = getLeftPadding(parent);
            leftMargin = Math.max(left, padding + margins.left);
            bounds = new Rect(leftMargin, topMargin, header.getWidth() + leftMargin, topMargin + header.getHeight());
        }
        return bounds;
    }

    private boolean isNextHeaderOverlapping(RecyclerView parent, View currentHeader) {
        View pushingHeader = findFirstChildBelowHeader(parent, currentHeader);
        int headerAdapterPosition = parent.getChildAdapterPosition(pushingHeader);
        // A child with no position, at position 0, or that does not start a new group cannot push
        // the current header.
        if (headerAdapterPosition == RecyclerView.NO_POSITION || headerAdapterPosition <= 0 || !isStickyHead(headerAdapterPosition)) {
            return false;
        }
        View nextHeader = headerProvider.getHeader(parent, headerAdapterPosition);
        Rect nextHeaderMargins = dimensionCalculator.getMargins(nextHeader);
        Rect currentHeaderMargins = dimensionCalculator.getMargins(currentHeader);

        if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // Compares where the next header's top would start with the current header's bottom
            // plus padding and margins.
            int pushingHeaderTop = pushingHeader.getTop() - nextHeaderMargins.bottom - nextHeader.getHeight() - nextHeaderMargins.top;
            int currentHeaderTop = parent.getPaddingTop() + currentHeader.getBottom() + currentHeaderMargins.top + currentHeaderMargins.bottom;
            return pushingHeaderTop < currentHeaderTop;
        } else {
            int pushingHeaderLeft = pushingHeader.getLeft() - nextHeaderMargins.right - nextHeader.getWidth() - nextHeaderMargins.left;
            int currentHeaderLeft = parent.getPaddingLeft() + currentHeader.getRight() + currentHeaderMargins.left + currentHeaderMargins.right;
            return pushingHeaderLeft < currentHeaderLeft;
        }
    }

    private void applyHeaderPush(RecyclerView parent, int orientation, Rect bounds, View currentHeader, View pushingHeader, View nextHeader) {
        Rect nextHeaderMargins = dimensionCalculator.getMargins(nextHeader);
        Rect currentHeaderMargins = dimensionCalculator.getMargins(currentHeader);

        if (orientation == LinearLayoutManager.VERTICAL) {
            int top = getTopPadding(parent) + currentHeaderMargins.top + currentHeaderMargins.bottom;
            // The result is an offset, negative once the next header reaches the current one. With
            // no padding or margins, child top 100, next height 40 and current height 80, it is
            // -20, and bounds.top moves up by 20.
            int pushingHeaderTop = pushingHeader.getTop() - nextHeader.getHeight() - nextHeaderMargins.bottom - nextHeaderMargins.top - currentHeader.getHeight() - top;
            if (pushingHeaderTop < top) {
                bounds.top += pushingHeaderTop;
            }
        } else {
            int left = getLeftPadding(parent) + currentHeaderMargins.left + currentHeaderMargins.right;
            int pushingHeaderLeft = pushingHeader.getLeft() - nextHeader.getWidth() - nextHeaderMargins.right - nextHeaderMargins.left - currentHeader.getWidth() - left;
            if (pushingHeaderLeft < left) {
                bounds.left += pushingHeaderLeft;
            }
        }
    }

    /**
     * Returns the first child that is not under the given header, or null when every child is
     * under it or there are no children.
     */
    private View findFirstChildBelowHeader(RecyclerView parent, View header) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isChildUnderHeader(parent, child, header, orientationProvider.getOrientation(parent))) {
                return child;
            }
        }
        return null;
    }

    private boolean isChildUnderHeader(RecyclerView parent, View child, View header, int orientation) {
        RecyclerView.LayoutParams childLp = (RecyclerView.LayoutParams) child.getLayoutParams();
        Rect headerMargins = dimensionCalculator.getMargins(header);
        int adapterPosition = parent.getChildAdapterPosition(child);
        // A child with no adapter position never counts as being under the header.
        if (adapterPosition != RecyclerView.NO_POSITION) {
            View stickyHeader = headerProvider.getHeader(parent, adapterPosition);
            // Identity comparison: the child is under this header only if the provider returns
            // this same View object for the child's position.
            if (stickyHeader != header) {
                return false;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                int childTop = child.getTop() - childLp.topMargin;
                int headerBottom = header.getBottom() + headerMargins.bottom;
                // The child still counts as under the header while its top, less its layout
                // margin, is no further than the header's bottom plus both vertical margins.
                if (childTop > headerBottom + headerMargins.top) {
                    return false;
                }
            } else {
                int childLeft = child.getLeft() - childLp.leftMargin;
                int headerRight = header.getRight() + headerMargins.right;
                if (childLeft > headerRight + headerMargins.left) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Padding counts only when the layout manager clips to padding; otherwise headers stick at the
     * very edge of the view.
     */
    private int getTopPadding(RecyclerView parent) {
        return parent.getLayoutManager().getClipToPadding() ? parent.getPaddingTop() : 0;
    }

    private int getLeftPadding(RecyclerView parent) {
        return parent.getLayoutManager().getClipToPadding() ? parent.getPaddingLeft() : 0;
    }

}
