/*
 * On tap, opens PayActivity from the linked view's context and records the click for analytics.
 * listView must be assigned before the first click, because no constructor sets it.
 */
package com.welnotix.android.widget.live;

import android.content.Intent;
import android.view.View;

import com.welnotix.android.pay_platform.PayActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OpenPayClickListener implements View.OnClickListener {
    AudioRoomUserListView listView;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(listView.getContext(), PayActivity.class);
        listView.getContext().startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
