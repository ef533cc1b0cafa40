package com.welnotix.android.widget.refresh;

/**
 * Which way a scrollable view was last moving when the finger left it (see
 * {@link ObservableScrollViewCallbacks#onUpOrCancelMotionEvent}).
 */
public enum ObservableScrollState {
    /** Not moving. */
    STOP,
    /** Content moved up: the user scrolled towards the end. */
    UP,
    /** Content moved down: the user scrolled towards the start. */
    DOWN
}
