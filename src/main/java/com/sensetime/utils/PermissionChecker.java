package com.sensetime.utils;

import android.app.Activity;

public class PermissionChecker {

    /**
     * Read by the dialog listener to request permissions.
     */
    Activity activity;
}
