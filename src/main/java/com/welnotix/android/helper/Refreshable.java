package com.welnotix.android.helper;

/**
 * A page that its host tells to refresh, shortly, without clearing what it shows.
 */
public interface Refreshable {
    void refreshDelayWithoutData();
}
