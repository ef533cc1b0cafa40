/*
 * One child view is made for each adapter item and kept in adapter order, so a child's index is
 * its position. Scrolling is a single offsetX clamped to 0..maxOffsetX: drags, flings and
 * setSelection change it and ask for a layout, and onLayout places the children shifted left by
 * it. Adapter changes drop the children so the next measure or layout makes them again; only an
 * invalidation or a new adapter goes back to the start.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's items out left to right, scrolls sideways by drag and fling, and
 * reports item clicks through {@link AdapterView.OnItemClickListener}. Its lists are short (top
 * audiences, gift targets, red packet kinds, cars), so every item has a view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Child index of the selected item, or INVALID_POSITION.
     */
    private int selection = INVALID_POSITION;
    private int offsetX;
    private int maxOffsetX;
    private final Scroller scroller;
    private final GestureDetector gestures;
    private final Rect hit = new Rect();
    private final int touchSlop;
    private float downX;
    /**
     * Set by setSelection until a layout with enough children applies it.
     */
    private boolean selectionPending;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Data changes keep the scroll offset; the next layout clamps it to the new content
            // width.
            reset(false);
        }

        @Override
        public void onInvalidated() {
            reset(true);
        }
    };

    /**
     * Advances a fling one step per posted run, posting itself again until the scroller finishes.
     */
    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX());
                if (!scroller.isFinished()) {
                    post(this);
                }
            }
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Once the list scrolls, the parent may no longer take the gesture, so an
                // enclosing scrolling container does not take over a sideways drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // dx is the distance from the last event to this one, so moving the finger left
                // gives a positive dx and a larger offset.
                scrollTo(offsetX + (int) dx);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The velocity is negated because the offset moves against the finger: a leftward
                // fling (negative vx) raises the offset, bounded to 0..maxOffsetX.
                scroller.fling(offsetX, 0, (int) -vx, 0, 0, maxOffsetX, 0, 0);
                post(flingStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(hit);
                    if (hit.contains((int) e.getX(), (int) e.getY())) {
                        // Index and adapter position agree since fillViews adds one child per item
                        // in order.
                        int position = i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter always starts at the left.
        reset(true);
    }

    @Override
    public View getSelectedView() {
        int index = selection;
        // Values outside the children, INVALID_POSITION included, give null.
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    /** Marks the item and scrolls so that it starts the visible row, as far as the row allows. */
    @Override
    public void setSelection(int position) {
        selection = position;
        selectionPending = true;
        requestLayout();
    }

    private void reset(boolean toStart) {
        if (toStart) {
            offsetX = 0;
        }
        removeAllViewsInLayout();
        requestLayout();
        invalidate();
    }

    private void scrollTo(int x) {
        // Offsets outside 0..maxOffsetX are clamped; an unchanged offset skips the layout pass.
        int clamped = Math.max(0, Math.min(x, maxOffsetX));
        if (clamped != offsetX) {
            offsetX = clamped;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        fillViews();
        int height = 0;
        // Children are measured at their own width, and at most the given height unless the height
        // is unspecified.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Without an exact height the list is as tall as its tallest child plus padding, capped by
        // an at-most height, e.g. children 40 and 56 px, padding 8 and 8, at most 100 gives 72.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), Math.min(height + getPaddingTop() + getPaddingBottom(),
                    MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                            ? MeasureSpec.getSize(heightMeasureSpec) : Integer.MAX_VALUE));
        }
    }

    private void fillViews() {
        // Views are rebuilt only when the child count differs from the adapter's, which after
        // reset means whenever the adapter has items; no old view is passed back to getView.
        if (adapter == null || getChildCount() == adapter.getCount()) {
            return;
        }
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fillViews();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children not yet measured have no width, so they are measured here with the height
            // left inside the padding.
            if (child.isLayoutRequested() || child.getMeasuredWidth() == 0) {
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(bottom - top - y - getPaddingBottom(), MeasureSpec.AT_MOST));
            }
            x += child.getMeasuredWidth();
        }
        // maxOffsetX is how far the content overflows the view, e.g. five 100 px children with 10
        // px padding on each side in a 300 px view give 520 - 300 = 220.
        maxOffsetX = Math.max(0, x + getPaddingRight() - (right - left));
        // A pending selection sets the offset to the widths of the children before it, so the
        // selected child starts the row.
        if (selectionPending && selection >= 0 && selection < getChildCount()) {
            selectionPending = false;
            offsetX = 0;
            for (int i = 0; i < selection; i++) {
                offsetX += getChildAt(i).getMeasuredWidth();
            }
        }
        // The clamp follows the selection and any shrink of the content, e.g. selecting position 4
        // above asks for 400 and ends at 220.
        offsetX = Math.max(0, Math.min(offsetX, maxOffsetX));
        x = getPaddingLeft() - offsetX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down event is fed to the detector here so it sees the start of a gesture a child may
        // handle, and it is not taken so children still get their taps.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            gestures.onTouchEvent(ev);
            return false;
        }
        // The list takes the gesture once a move passes the touch slop sideways; the later events
        // then reach onTouchEvent.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
}
