/*
 * Callback receiving a change key plus an untyped extra payload.
 */
package com.welnotix.android.control.observer;

public interface OnDataChangeObserver {
    void onDataChanged(IssueKey key, Object extDataObj);
}
