package com.welnotix.android.widget.dropdown;

import android.view.View;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Opens the owner's filter dialog with the owner's default item; owner must be set before the
 * first click.
 */
@Instrumented
 class RoomListFilter$1 implements View.OnClickListener {
    RoomListFilter owner;

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The click handling sits between enter and end calls, and the view click is tracked only
        // after that.
        MethodInfo.onClickEventEnter(view, RoomListFilter.class);
        this.owner.showFilterDialog(this.owner.defaultItem);
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
