// Stand-in for the XEngine SDK's XEnginePreferences: keeps the app context and licence handed in.
package com.dorviria.xeengine;

import android.content.Context;

public final class XEnginePreferences {
    private static Context appContext;
    private static String license;

    private XEnginePreferences() {
    }

    public static void setApplicationContext(Context context) {
        appContext = context;
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    public static void setLicense(String l) {
        license = l;
    }

    public static void checkEngineEnv() {
    }
}
