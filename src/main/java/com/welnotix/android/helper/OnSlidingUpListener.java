package com.welnotix.android.helper;

/**
 * A page that its host tells to scroll back to its top.
 */
public interface OnSlidingUpListener {
    void slidingUp();
}
