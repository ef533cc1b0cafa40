/*
 * Shows a picker wheel by building a column of adapter rows in an off-screen LinearLayout. That
 * column is painted shifted so the current item sits in the middle band, moved further by
 * scrollingOffset. A drag feeds doScroll directly. Flings, scroll calls and the final settle run a
 * Scroller, whose positions computeScroll turns into doScroll steps, and justify then brings the
 * offset back to zero. doScroll moves currentItem whenever the offset passes half a row and marks
 * the rows for rebuilding. buildRows then recreates the rows around the new item, reusing old
 * views, and measuring takes the row height from the first real row.
 */
package com.welnotix.android.widget.common.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.welnotix.android.widget.common.wheelview.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * A vertical picker wheel. It shows {@link #setVisibleItems visibleItems} rows of its adapter's
 * views with the current item in the middle; a drag or fling moves it row by row and on release
 * it settles on the nearest row. A cyclic wheel wraps around its items. Divider lines can frame
 * the middle row and shadows can fade the rows at the edges. Listeners hear each change of the
 * current item and the start and end of each movement.
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    /** Row height when the adapter gives no row to measure, in dp. */
    private static final int DEF_ITEM_HEIGHT_DP = 40;
    /**
     * Length of justify's settle animation, in milliseconds.
     */
    private static final int SETTLE_DURATION = 300;
    private static final int DIVIDER_COLOR = 0xFFE5E5E5;
    /**
     * Colours of the edge shadows: the first colour sits at the view's top and bottom edges, the
     * second next to the middle band.
     */
    private static final int[] SHADOW_COLORS = {0xEEFFFFFF, 0x00FFFFFF};

    private WheelViewAdapter viewAdapter;
    /**
     * An adapter index, kept in 0..count-1 while the adapter has items; invalidateWheel pulls it
     * back in when the data shrinks.
     */
    private int currentItem;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Measured row height in pixels, where 0 means not known yet. onMeasure resets it, and
     * getItemHeight fills it from the first non-empty row.
     */
    private int itemHeight;
    private boolean cyclic;
    private boolean drawShadow = true;
    private boolean dividerShow;
    /** No dragging past the first or the last item of a non-cyclic wheel. */
    private boolean maxYLimit;

    /** The rows built now: child i shows item {@code firstItem + i}. */
    private final LinearLayout itemsLayout;
    /**
     * Adapter index of the first built row. It can be negative or past the end; such rows are
     * empty placeholders unless the wheel is cyclic.
     */
    private int firstItem;
    /**
     * Set whenever currentItem, the data or the visible count changes; buildRows clears it.
     */
    private boolean rowsDirty = true;
    /**
     * Views of real rows and views of empty rows are pooled apart, so the adapter only gets back
     * the kind of view it made.
     */
    private final List<View> recycledItems = new ArrayList<>();
    private final List<View> recycledEmpty = new ArrayList<>();
    /**
     * An identity set, so views are told apart by reference rather than by equals.
     */
    private final Set<View> emptyViews = Collections.newSetFromMap(new IdentityHashMap<View, Boolean>());

    /** Pixels the rows stand moved from rest; positive moves them down, towards earlier items. */
    private int scrollingOffset;
    /**
     * True between the start and finish callbacks, so each movement reports each callback once.
     */
    private boolean scrollingPerformed;
    /**
     * True while the settle scroll runs; computeScroll then ends the movement instead of settling
     * again.
     */
    private boolean justifying;
    /**
     * onFling runs inside gestureDetector.onTouchEvent before the switch handles ACTION_UP. This
     * flag therefore keeps that lift from starting a settle that would cancel the fling.
     */
    private boolean flinging;
    /** Sign that the scroller's distance is applied with: 1 for flings and settling, -1 towards later items. */
    private int scrollSign = 1;
    /**
     * The last Scroller position read; computeScroll applies only the change since then.
     */
    private int lastScrollY;
    private float lastTouchY;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    /**
     * onChanged keeps the built views for reuse, while onInvalidated drops all of them.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flinging = true;
                lastScrollY = 0;
                scrollSign = 1;
                justifying = false;
                // Starts from 0 with very wide bounds in both directions. doScroll clamps at the
                // wheel's ends, and computeScroll stops the scroller when an end is reached.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postInvalidateOnAnimation();
                return true;
            }
        });
        dividerPaint.setColor(DIVIDER_COLOR);
        // At least one pixel thick, and one dp at higher densities.
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            // Swaps the observer so that only the current adapter's changes reach this wheel.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // The old adapter's views are dropped, because the new adapter may build different kinds
        // of view.
        invalidateWheel(true);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        // A count below 1 is raised to 1. The count sets how many rows buildRows makes.
        visibleItems = Math.max(1, count);
        rowsDirty = true;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to {@code index} at once; out of range it is ignored, unless the wheel is cyclic. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // A cyclic wheel wraps the index: with 10 items, -1 becomes 9 and 12 becomes 2.
            index = wrap(index, count);
        } else if (index < 0 || index >= count) {
            return;
        }
        // Any partial drag offset is dropped, so the new item rests exactly in the middle.
        scrollingOffset = 0;
        // Listeners hear only real changes; repeating the current index just redraws.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rowsDirty = true;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Cyclic mode changes which indexes get real rows, so the rows are rebuilt, but the views
        // are kept for reuse.
        invalidateWheel(false);
    }

    public void setIsDrawShadow(boolean drawShadow) {
        this.drawShadow = drawShadow;
        invalidate();
    }

    public void setDividerShow(boolean dividerShow) {
        this.dividerShow = dividerShow;
        invalidate();
    }

    public void setMaxYLimit(boolean maxYLimit) {
        // Read by doScroll. With this flag, the first and last items cannot be pulled past the
        // middle at all; without it, they can go up to one row height past.
        this.maxYLimit = maxYLimit;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Turns the wheel by {@code itemsToScroll} rows in {@code time} ms, towards later items when
     * {@code forward}, else towards earlier ones; it then rests on the row it reached.
     */
    public void scroll(int itemsToScroll, int time, boolean forward) {
        // The distance is itemsToScroll rows at the current row height; for example, 3 rows of 40
        // px is 120 px.
        int height = getItemHeight();
        scroller.forceFinished(true);
        justifying = false;
        lastScrollY = 0;
        // Scroller positions grow positive, and a positive offset moves rows down toward earlier
        // items, so forward flips the sign.
        scrollSign = forward ? -1 : 1;
        scroller.startScroll(0, 0, 0, itemsToScroll * height, time);
        startScrolling();
        postInvalidateOnAnimation();
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        // A modulo that never goes negative: -1 with 5 items gives 4, where -1 % 5 alone would be
        // -1.
        return ((index % count) + count) % count;
    }

    private void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            itemsLayout.removeAllViews();
            recycledItems.clear();
            recycledEmpty.clear();
            emptyViews.clear();
        }
        int count = itemsCount();
        // If the data shrank below the current item, it moves to the last item, or wraps when
        // cyclic. For example, item 7 of 5 becomes 4, or 2 on a cyclic wheel.
        if (count > 0 && currentItem >= count) {
            currentItem = cyclic ? wrap(currentItem, count) : count - 1;
        }
        rowsDirty = true;
        requestLayout();
        invalidate();
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener may add listeners while it is being told.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /** Settles on the nearest row, or ends the movement when the wheel already rests on one. */
    private void justify() {
        flinging = false;
        // There is nothing to settle, so the movement ends now.
        if (scrollingOffset == 0) {
            justifying = false;
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollY = 0;
        scrollSign = 1;
        // Scrolls by minus the offset so that the offset reaches exactly 0. For example, an offset
        // of 15 settles by -15 over SETTLE_DURATION.
        scroller.startScroll(0, 0, 0, -scrollingOffset, SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    /**
     * Moves the rows by {@code delta} pixels. The current item follows the row nearest the middle;
     * a non-cyclic wheel stops at its first and last items (a row's height past them, or none
     * with maxYLimit). Returns whether the wheel stands at such an end.
     */
    private boolean doScroll(int delta) {
        int count = itemsCount();
        if (count == 0) {
            // With no items this reports an end, so computeScroll stops a running fling.
            return true;
        }
        int height = getItemHeight();
        int old = currentItem;
        int item = currentItem;
        scrollingOffset += delta;
        boolean atEnd = false;
        // Past half a row downward, the previous item is nearer the middle, so step back one item
        // and take a row off the offset. For example, with height 40, offset 25 becomes the
        // previous item with offset -15.
        while (scrollingOffset > height / 2) {
            if (!cyclic && item <= 0) {
                break;
            }
            item = cyclic ? wrap(item - 1, count) : item - 1;
            scrollingOffset -= height;
        }
        // The mirror case for upward moves: with height 40, offset -25 becomes the next item with
        // offset 15.
        while (scrollingOffset < -height / 2) {
            if (!cyclic && item >= count - 1) {
                break;
            }
            item = cyclic ? wrap(item + 1, count) : item + 1;
            scrollingOffset += height;
        }
        if (!cyclic) {
            // Clamps at the ends of a non-cyclic wheel. With height 40 and no maxYLimit, the first
            // item can sit at most 40 px below its resting place. An offset of 60 there is cut to
            // 40 and reported as an end.
            int limit = maxYLimit ? 0 : height;
            if (item == 0 && scrollingOffset > limit) {
                scrollingOffset = limit;
                atEnd = true;
            }
            if (item == count - 1 && scrollingOffset < -limit) {
                scrollingOffset = -limit;
                atEnd = true;
            }
        }
        // A change marks the rows for rebuilding around the new item and tells listeners the old
        // and new index. A call that crosses several rows reports them as one change.
        if (item != old) {
            currentItem = item;
            rowsDirty = true;
            notifyChangingListeners(old, item);
        }
        invalidate();
        return atEnd;
    }

    @Override
    public void computeScroll() {
        // False means no scroll is running, so there is nothing to apply.
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        int delta = y - lastScrollY;
        lastScrollY = y;
        // The step is scaled by scrollSign; a zero step cannot reach an end.
        boolean atEnd = delta != 0 && doScroll(delta * scrollSign);
        // A fling or scroll call that hits an end stops there and then settles. The settle itself
        // is always left to finish.
        if (atEnd && !justifying) {
            scroller.forceFinished(true);
        }
        if (scroller.isFinished()) {
            if (justifying) {
                justifying = false;
                // Snaps away any remainder the scroller left, so the wheel rests exactly on its
                // row.
                scrollingOffset = 0;
                finishScrolling();
            } else {
                // The fling or scroll call has ended, so the wheel settles on the nearest row.
                justify();
            }
        } else {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel does not take touches, so they reach the parent.
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        // The detector sees each event first, so onFling can mark the fling before ACTION_UP is
        // handled below.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                flinging = false;
                justifying = false;
                // A touch stops any running fling or settle; the finger then drives the offset
                // directly.
                scroller.forceFinished(true);
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps scrolling parents from taking the vertical drag away from the wheel.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only whole pixels are applied, and lastTouchY advances by exactly that much, so
                // fractions carry over into the next move.
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    lastTouchY += delta;
                    startScrolling();
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!flinging) {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private int getItemHeight() {
        // Once measured, the row height is cached here.
        if (itemHeight > 0) {
            return itemHeight;
        }
        // Before the first measure, the rows are built and measured here, at the view's width if
        // it has one.
        if (rowsDirty || itemsLayout.getChildCount() == 0) {
            buildRows();
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), getWidth() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            // Empty placeholders are skipped, because their height is the fallback rather than an
            // adapter row's height.
            if (!emptyViews.contains(child) && child.getMeasuredHeight() > 0) {
                itemHeight = child.getMeasuredHeight();
                return itemHeight;
            }
        }
        // With nothing measurable, the height is 40 dp. It is not cached, so a later real row can
        // still set it.
        return (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    /** Builds the rows around the current item, reusing the views of the rows built before. */
    private void buildRows() {
        // Old rows go to the pool of their kind before the layout is cleared.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            (emptyViews.contains(child) ? recycledEmpty : recycledItems).add(child);
        }
        itemsLayout.removeAllViews();
        rowsDirty = false;
        if (viewAdapter == null) {
            return;
        }
        // Builds two rows beyond half the visible count on each side, so rows that slide in during
        // a drag already exist. For example, 5 visible items give half 4 and 9 rows, from
        // currentItem-4 to currentItem+4.
        int half = visibleItems / 2 + 2;
        firstItem = currentItem - half;
        int count = itemsCount();
        for (int index = firstItem; index <= currentItem + half; index++) {
            View view = null;
            // Out-of-range indexes of a non-cyclic wheel become empty rows, as does any item the
            // adapter returns null for.
            if (count > 0 && (cyclic || (index >= 0 && index < count))) {
                view = viewAdapter.getItem(cyclic ? wrap(index, count) : index, take(recycledItems), itemsLayout);
            }
            if (view == null) {
                view = viewAdapter.getEmptyItem(take(recycledEmpty), itemsLayout);
                if (view == null) {
                    view = new View(getContext());
                }
                // The mark lets later builds pool this view as an empty one and lets height
                // lookups skip it.
                emptyViews.add(view);
            }
            boolean empty = emptyViews.contains(view);
            // Empty rows get a fixed height so the column keeps even spacing; real rows wrap their
            // content.
            itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    empty ? getEmptyHeight() : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private int getEmptyHeight() {
        return itemHeight > 0 ? itemHeight : (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    private static View take(List<View> views) {
        return views.isEmpty() ? null : views.remove(views.size() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forgets the old row height so rows are measured afresh at this width.
        itemHeight = 0;
        buildRows();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Rows take an exact width as given, stay within an upper bound, or are measured freely;
        // their height is always unbounded.
        itemsLayout.measure(widthMode == MeasureSpec.EXACTLY ? widthMeasureSpec
                        : MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.AT_MOST ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.max(itemsLayout.getMeasuredWidth(), getSuggestedMinimumWidth());
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // The wanted height is visibleItems rows plus padding; for example, 5 rows of 40 px with
        // no padding ask for 200 px.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
        // Empty rows take the height measured now.
        rowsDirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Reading the row height first may itself build rows when none have been measured yet.
        int height = getItemHeight();
        if (rowsDirty || itemsLayout.getChildCount() == 0) {
            buildRows();
        }
        // Rows are measured and laid out at the current width on every draw, so they always match
        // the view's size.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());

        // This is the top edge of the middle band, where the current item rests.
        int centerTop = (getHeight() - height) / 2;
        canvas.save();
        canvas.clipRect(0, 0, width, getHeight());
        // Shifts the column so that row currentItem - firstItem lands on the band, then adds the
        // drag offset. For example, with 40 px rows in a 200 px view the band top is 80, and a
        // current row at index 4 gives 80 - 160 = -80 plus the offset.
        canvas.translate(0, centerTop - (currentItem - firstItem) * height + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();

        if (drawShadow) {
            if (topShadow == null) {
                topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
                bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
            }
            // The shadows cover the areas above and below the middle band and leave the band
            // itself clear.
            topShadow.setBounds(0, 0, width, centerTop);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, centerTop + height, width, getHeight());
            bottomShadow.draw(canvas);
        }
        if (dividerShow) {
            // Divider lines are drawn at the band's top and bottom edges.
            canvas.drawLine(0, centerTop, width, centerTop, dividerPaint);
            canvas.drawLine(0, centerTop + height, width, centerTop + height, dividerPaint);
        }
    }
}
