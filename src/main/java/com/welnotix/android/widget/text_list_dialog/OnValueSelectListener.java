package com.welnotix.android.widget.text_list_dialog;

import android.app.Dialog;
import android.widget.PopupWindow;

/**
 * Told which entry of a text list was picked: the dialog or pop window that showed it (the other
 * is null), its position and text, and the value given for that position, if any.
 */
public interface OnValueSelectListener<T> {
    void onValueSelected(Dialog dialog, PopupWindow popupWindow, int position, String text, String extra, long id, T data);
}
