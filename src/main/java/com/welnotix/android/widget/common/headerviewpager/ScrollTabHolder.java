package com.welnotix.android.widget.common.headerviewpager;

import com.welnotix.android.widget.common.refresh.ZrcAbsListView;

/**
 * A page under a shared collapsing header, or the screen that holds that header: pages report
 * their list scrolling, and the screen has each page line its list up with the header.
 */
public interface ScrollTabHolder {
    /** Scrolls the list so it starts below a header moved by scrollHeight of its headerHeight. */
    void adjustScroll(int scrollHeight, int headerHeight);

    void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
}
