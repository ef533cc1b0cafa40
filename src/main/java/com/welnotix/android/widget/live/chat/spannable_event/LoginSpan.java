/*
 * A ClickSpan that sends a user who is not logged in to the login screen; its color, typeface and
 * shadow come from ClickSpan's updateDrawState.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import android.view.View;

import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.UserUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class LoginSpan extends ClickSpan {

    public LoginSpan(int color) {
        super(color);
    }

    public LoginSpan(int color, int shadowColor) {
        super(color, shadowColor);
    }

    /**
     * Does not call super, so ClickSpan's user-page jump never runs, and a logged-in user's tap
     * only records the click.
     */
    @Override
    public void onClick(View widget) {
        NBSActionInstrumentation.onClickEventEnter(widget);
        if (!UserUtils.isAlreadyLogin()) {
            if (widget.getContext() != null) {
                AppUtils.entryLoginActivity(widget.getContext());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        NBSActionInstrumentation.onClickEventExit();
    }
}
