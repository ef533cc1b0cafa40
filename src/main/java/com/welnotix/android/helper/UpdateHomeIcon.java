/*
 * Callback contract for a component asked to refresh its home icon.
 */
package com.welnotix.android.helper;

public interface UpdateHomeIcon {
     void updateHomeIcon();
}
