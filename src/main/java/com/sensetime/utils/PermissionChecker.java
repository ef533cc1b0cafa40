/*
 * Keeps an activity so a dialog button listener can ask it for a list of permissions with request
 * code 124 and report the click to the analytics helper.
 */
package com.sensetime.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PermissionChecker {

    Activity activity;

    static class RequestPermissionsClickListener implements DialogInterface.OnClickListener {

        List permissions;
        PermissionChecker owner;

        @Override
        @SensorsDataInstrumented
        public void onClick(DialogInterface dialog, int which) {
            // The raw List is copied into a String array, so a non-String element makes toArray
            // throw ArrayStoreException.
            owner.activity.requestPermissions((String[]) permissions.toArray(new String[permissions.size()]), 124);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }
    }
}
