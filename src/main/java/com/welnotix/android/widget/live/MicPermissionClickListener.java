/*
 * On tap, runs the linked view's mic permission check, which leads on to mobile verification and
 * seat entry, then records the click for analytics.
 */
package com.welnotix.android.widget.live;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MicPermissionClickListener implements View.OnClickListener {
    /**
     * Must be assigned before the first click, because no constructor sets it.
     */
    AudioRoomUserListView listView;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        listView.getMicPermission();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
