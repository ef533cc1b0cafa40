package com.welnotix.android;

import android.app.Application;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a device AndroidProcessUtils reads the process name from /proc/<pid>/cmdline; on the host JVM that file names
 * the java command. Under Robolectric (robolectric.properties names this shadow) the name is the one Robolectric
 * gives the app's process, its package name, so the Application takes its main-process branch.
 */
@Implements(className = "com.welnotix.android.utils.AndroidProcessUtils", isInAndroidSdk = false)
public class ShadowProcessName {

    @Implementation
    protected static String getProcessName() {
        return Application.getProcessName();
    }
}
