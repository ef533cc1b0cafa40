/*
 * Callback contract for a component asked to refresh its preview.
 */
package com.welnotix.android.helper;

public interface UpdatePreView {
     void updatePreView();
}
