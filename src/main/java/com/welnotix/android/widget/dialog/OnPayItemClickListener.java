package com.welnotix.android.widget.dialog;

import android.view.View;

/**
 * Called when an entry of a pay dialog's list is picked: the view the dialog was opened for and
 * the picked entry of the list.
 */
public interface OnPayItemClickListener {
    void onPayItemClick(View view, Object data);
}
