/*
 * Callback for reporting a keyboard height along with an orientation value.
 */
package com.welnotix.android.widget;

public interface KeyboardHeightObserver {

    void onKeyboardHeightChanged(int height, int orientation);
}
