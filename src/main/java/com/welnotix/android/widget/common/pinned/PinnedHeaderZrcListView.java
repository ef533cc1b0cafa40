/*
 * Draws the pinned header by hand after the rows. On each draw it finds the section of the first
 * visible adapter row and has the adapter fill a reused header view. It measures that view and
 * lays it out at the list's inner width, then paints it at the top. When the next section's header
 * row comes under it, the pinned header is shifted up. Only an adapter implementing
 * PinnedSectionedHeaderAdapter gets a pinned header; any other adapter draws as a plain
 * ZrcListView.
 */
package com.welnotix.android.widget.common.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.welnotix.android.widget.common.refresh.ZrcListView;

/**
 * A refreshable list of sections whose top section's header stays pinned at the top while its
 * rows scroll under it, until the next section's header pushes it away.
 */
public class PinnedHeaderZrcListView extends ZrcListView {

    /** What the list asks of a sectioned adapter to pin its headers. */
    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getCount();
    }

    private PinnedSectionedHeaderAdapter sectionedAdapter;
    private View pinnedHeader;

    public PinnedHeaderZrcListView(Context context) {
        super(context);
    }

    public PinnedHeaderZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderZrcListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionedAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        // Dropped so that a header view built for the old adapter is not handed to the new one for
        // reuse.
        pinnedHeader = null;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (sectionedAdapter == null || sectionedAdapter.getCount() == 0) {
            return;
        }
        // Adapter position of the top row; it is negative while the list's own header views are at
        // the top, and then nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= sectionedAdapter.getCount()) {
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(first);
        // The previous pinned view is passed as convertView, so the adapter can refill it instead
        // of building a new one every frame.
        pinnedHeader = sectionedAdapter.getSectionHeaderView(section, pinnedHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = pinnedHeader.getMeasuredHeight();
        pinnedHeader.layout(0, 0, width, height);

        // When the next row starts a section and its top is within the pinned header's height, the
        // pinned header moves up with it: a height of 40 and a next top of 25 give an offset of
        // -15.
        float offset = 0;
        int next = first + 1;
        View nextView = getChildAt(1);
        if (next < sectionedAdapter.getCount() && sectionedAdapter.isSectionHeader(next)
                && nextView != null && nextView.getTop() < height) {
            offset = nextView.getTop() - height;
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
