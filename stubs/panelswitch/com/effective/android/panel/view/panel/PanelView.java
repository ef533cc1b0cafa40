// Stand-in for PanelSwitchHelper's PanelView: a FrameLayout panel; its trigger view id comes from
// the layout attribute app:panel_trigger (or setTriggerViewId).
package com.effective.android.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PanelView extends FrameLayout implements IPanelView {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private int triggerViewId = View.NO_ID;

    public PanelView(Context context) {
        super(context);
    }

    public PanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            triggerViewId = attrs.getAttributeResourceValue(APP_NS, "panel_trigger", View.NO_ID);
        }
    }

    public void setTriggerViewId(int triggerViewId) {
        this.triggerViewId = triggerViewId;
    }

    @Override
    public int getBindingTriggerViewId() {
        return triggerViewId;
    }
}
