package com.welnotix.android.helper;

/**
 * A page that its host tells to update (reload) its data, e.g. when its tab is tapped again.
 */
public interface Updatable {
    void update();
}
