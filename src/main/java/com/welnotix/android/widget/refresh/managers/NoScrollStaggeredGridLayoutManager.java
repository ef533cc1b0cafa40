package com.welnotix.android.widget.refresh.managers;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A staggered grid whose scrolling can be turned off, e.g. for a list nested in a scrolling page.
 */
public class NoScrollStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private boolean scrollEnabled = true;

    public NoScrollStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
