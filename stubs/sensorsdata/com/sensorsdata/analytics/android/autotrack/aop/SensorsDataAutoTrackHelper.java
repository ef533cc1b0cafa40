// Stand-in for Sensors Analytics' autotrack SensorsDataAutoTrackHelper: hands each inserted call on to the sdk package's helper.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

public final class SensorsDataAutoTrackHelper {
    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static void trackDialog(DialogInterface dialog, int which) {
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    public static void trackRadioGroup(RadioGroup group, int checkedId) {
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    public static void trackTabLayoutSelected(Object listener, Object tab) {
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackTabLayoutSelected(listener, tab);
    }
}
