/*
 * Declares a data-free refresh callback and a shared delay constant of 50.
 */
package com.welnotix.android.helper;

public interface RefreshDelayWithoutData {
    public static final long DELAY = 50;
    public void refreshDelayWithoutData();
}
