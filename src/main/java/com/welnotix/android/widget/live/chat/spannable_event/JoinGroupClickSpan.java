/*
 * A click opens the star's love-group screen by posting ISSUE_MOBILE_SHOW_LOVE_GROUP, except while
 * LiveCommonData reports live state, the user's own live, or existing membership in the current
 * star's group.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import android.text.style.ClickableSpan;
import android.view.View;

import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 加入爱意社群界面<br/>
 */
@NBSInstrumented
public class JoinGroupClickSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
        NBSActionInstrumentation.onClickEventEnter(widget);
        // The empty branch means those three cases do nothing beyond the click tracking.
        if(LiveCommonData.getLiveState() || LiveCommonData.isOnLiveSelf() || LiveCommonData.isMemberOfCurStarGroup()) {
        }else {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_LOVE_GROUP);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        NBSActionInstrumentation.onClickEventExit();
    }
}
