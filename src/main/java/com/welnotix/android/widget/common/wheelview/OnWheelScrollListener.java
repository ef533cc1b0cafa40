package com.welnotix.android.widget.common.wheelview;

/**
 * Told when a wheel starts moving (drag, fling or {@link WheelView#scroll}) and when it has come
 * to rest on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
