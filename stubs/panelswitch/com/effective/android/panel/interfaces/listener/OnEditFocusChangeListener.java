// Stand-in for PanelSwitchHelper's OnEditFocusChangeListener: told when the input box gains or
// loses focus.
package com.effective.android.panel.interfaces.listener;

import android.view.View;

public interface OnEditFocusChangeListener {
    void onFocusChange(View view, boolean hasFocus);
}
