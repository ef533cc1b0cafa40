/*
 * Lets a container attach scroll callbacks and an interception parent, set a view's vertical
 * scroll, and read it back.
 */
package com.welnotix.android.widget.refresh;

import android.view.ViewGroup;

/**
 * Scrollable for other views.
 *
 */
public interface Scrollable {
    void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void scrollVerticallyTo(int y);

    int getCurrentScrollY();
}
