package com.welnotix.android.widget.refresh;

/**
 * Interface between the observable scroll view (ListView/GridView/ScrollView/RecyclerView) and
 * its container.
 *
 */
public interface ObservableScrollViewCallbacks {
    void onDownMotionEvent();

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Called when a touch ends or is cancelled, with the resulting scroll state.
     */
    void onUpOrCancelMotionEvent(ObservableScrollState scrollState);
}
