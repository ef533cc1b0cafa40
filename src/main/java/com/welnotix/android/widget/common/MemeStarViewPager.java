/*
 * Wraps the pager around a LoopPagerAdapter so that callers work only with real positions, which
 * are converted with the adapter's toRealPosition and toPagerPosition. One internal listener is
 * attached straight to the superclass in init. It forwards selection changes, already converted,
 * to the listeners callers add, which are kept in this class's own list. When the pager comes to
 * rest on its first or last pager index, it jumps without animation to the pager position mapped
 * from the same real position. setCurrentItem dereferences the adapter, so a LoopPagerAdapter must
 * be set before it is called.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.Scroller;

import com.welnotix.android.adapter.LoopPagerAdapter;
import com.welnotix.android.widget.common.zoomview.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MemeStarViewPager extends HackyViewPager
{
    /**
     * Set only when setAdapter receives a LoopPagerAdapter, and every position conversion in this
     * class goes through it.
     */
    private LoopPagerAdapter pagerAdapter;

    /**
     * Caller-registered listeners, created on the first add and null until then; they receive real
     * positions rather than pager indexes.
     */
    private List<OnPageChangeListener> pageListeners;

    private Context context;

    private OnPageChangeListener pageChangeListener = new OnPageChangeListener()
    {
        // Starts at -1 so that the first onPageScrolled call cannot pass the test for two
        // consecutive zero offsets.
        private float lastOffset = -1;
        // Starting at -1 lets the first selection through; later selections that map to the same
        // real position are dropped, so listeners are not told twice when the pager jumps between
        // two indexes that share one real position.
        private float lastSelected = -1;

        @Override
        public final void onPageSelected(int position)
        {
            int newPos = pagerAdapter.toRealPosition(position);
            if (lastSelected != newPos)
            {
                lastSelected = newPos;
                if (pageListeners != null)
                {
                    for (int i = 0; i < pageListeners.size(); ++i)
                    {
                        OnPageChangeListener l = pageListeners.get(i);
                        // Null entries in the list are skipped.
                        if (null != l)
                            l.onPageSelected(newPos);
                    }
                }
            }
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            if (pagerAdapter != null)
            {
                int vNewPos = pagerAdapter.toRealPosition(position);
                // Fires only when two consecutive callbacks report a zero offset while the pager
                // sits on its first or last index, meaning it has settled on an edge.
                if (positionOffset == 0 && lastOffset == 0 && (position == 0 || position == pagerAdapter.getCount() - 1))
                {
                    setCurrentItem(vNewPos, false);
                }
            }
            // Stored after the test so that the next callback compares against this offset.
            lastOffset = positionOffset;
        }

        @Override
        public final void onPageScrollStateChanged(int state)
        {
            if (pagerAdapter != null)
            {
                // The superclass value is used because this class's getCurrentItem returns the
                // real position, and the edge test needs the raw pager index.
                int position = MemeStarViewPager.super.getCurrentItem();
                int vNewPos = pagerAdapter.toRealPosition(position);

                // Performs the same edge jump once scrolling becomes idle, in case the scroll
                // callbacks never reported two zero offsets in a row.
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && (position == 0 || position == pagerAdapter.getCount() - 1))
                {
                    setCurrentItem(vNewPos, false);
                }
            }
        }
    };

    public MemeStarViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MemeStarViewPager(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * The field initializer has already run by the time init is called, so the null check is
     * constant; removing the listener before adding it keeps a single registration if init runs
     * again on the same instance.
     */
    @SuppressWarnings("ConstantConditions")
    private void init(Context context)
    {
        this.context = context;
        if (this.pageChangeListener != null)
        {
            // Called on super so the internal listener reaches the real pager, not this class's
            // listener list.
            super.removeOnPageChangeListener(this.pageChangeListener);
        }
        super.addOnPageChangeListener(this.pageChangeListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter)
    {
        // Other adapter types are not passed to the superclass, and the previously stored loop
        // adapter stays in place; if any loop adapter is held, the pager resets to real position
        // 0.
        if (adapter instanceof LoopPagerAdapter)
        {
            this.pagerAdapter = (LoopPagerAdapter) adapter;
            super.setAdapter(this.pagerAdapter);
        }
        if (this.pagerAdapter != null)
            this.setCurrentItem(0, false);
    }

    /**
     * Reports the real position, not the raw pager index.
     */
    @Override
    public int getCurrentItem()
    {
        // the adapter may not be set yet
        return this.pagerAdapter != null ? this.pagerAdapter.toRealPosition(super.getCurrentItem())
                : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll)
    {
        // The item is a real position, converted to a pager index before the superclass scrolls to
        // it.
        int vNewItem = pagerAdapter.toPagerPosition(item);
        super.setCurrentItem(vNewItem, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item)
    {
        // Does nothing when already on that real position; otherwise scrolls smoothly.
        if (this.getCurrentItem() != item)
            this.setCurrentItem(item, true);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener)
    {
        // Appends the listener instead of replacing earlier ones.
        addOnPageChangeListener(listener);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener)
    {
        if (null == pageListeners)
        {
            pageListeners = new ArrayList<OnPageChangeListener>();
        }
        // Duplicates are allowed, so a listener added twice is called twice.
        pageListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener)
    {
        if (pageListeners != null)
        {
            pageListeners.remove(listener);
        }
    }

    @Override
    public void clearOnPageChangeListeners()
    {
        // Clears only the caller listeners; the internal listener stays attached to the
        // superclass.
        if (pageListeners != null)
            pageListeners.clear();
    }

    PageScroller scroller = null;

    /**
     * Scroller whose startScroll overloads both ignore any duration passed in and use this class's
     * duration field instead.
     */
    public final class PageScroller extends Scroller {

        private int duration;

        protected PageScroller() {
            super(null);
        }

        @Override
        public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public final void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
