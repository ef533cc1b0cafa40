package com.welnotix.android.widget.common.wheelview;

/**
 * Told each time a wheel's current item changes, while it is dragged, flung or set.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
