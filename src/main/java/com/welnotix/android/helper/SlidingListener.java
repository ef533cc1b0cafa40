package com.welnotix.android.helper;

/**
 * A list screen that its host tells to update its list.
 */
public interface SlidingListener {
    void update();
}
