// Stand-in for PanelSwitchHelper's OnViewClickListener: told of a click on a panel's trigger view
// before the panel is switched.
package com.effective.android.panel.interfaces.listener;

import android.view.View;

public interface OnViewClickListener {
    void onClickBefore(View view);
}
