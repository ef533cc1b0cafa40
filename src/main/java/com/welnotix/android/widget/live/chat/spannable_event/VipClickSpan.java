/*
 * A span with no state whose click only opens /meme/MemberCenterActivity through ARouter, between
 * the same instrumentation and tracking calls the other chat spans use.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class VipClickSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
        NBSActionInstrumentation.onClickEventEnter(widget);
        ARouter.getInstance().build("/meme/MemberCenterActivity").navigation();
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        NBSActionInstrumentation.onClickEventExit();
    }
}
