package com.welnotix.android.helper;

/**
 * A list page that its host tells to scroll back to its top.
 */
public interface SlidingUpListener {
    void slidingUp();
}
