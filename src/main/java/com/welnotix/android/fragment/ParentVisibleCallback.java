/*
 * Single-method callback handing its implementer one visibility flag.
 */
package com.welnotix.android.fragment;

public interface ParentVisibleCallback {
    public void onParentVisible(boolean visible);
}
