package com.welnotix.android.helper;

/**
 * A list page that its host tells to update, or to scroll back to its top.
 */
public interface UpdateListener {
    void update();

    void slidingUp();
}
