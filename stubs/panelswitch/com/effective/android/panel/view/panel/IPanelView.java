// Stand-in for PanelSwitchHelper's IPanelView: a panel, opened by the view whose id it names.
package com.effective.android.panel.view.panel;

public interface IPanelView {

    /** The id of the view whose click opens this panel. */
    int getBindingTriggerViewId();
}
