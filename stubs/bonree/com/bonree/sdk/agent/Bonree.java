// Stand-in for Bonree's APM entry: keeps the user id and extra info the app reports and logs them with android.util.Log.
package com.bonree.sdk.agent;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Bonree {
    private static final String TAG = "BonreeAgent";
    private static volatile String userId;
    private static final Map<String, Object> extraInfo = new HashMap<>();

    private Bonree() {
    }

    public static void setUserID(String id) {
        userId = id;
        Log.d(TAG, "user id " + id);
    }

    public static String getUserID() {
        return userId;
    }

    public static void setExtraInfo(Map<String, ?> info) {
        synchronized (extraInfo) {
            extraInfo.clear();
            if (info != null) {
                extraInfo.putAll(info);
            }
            Log.d(TAG, "extra info " + extraInfo);
        }
    }
}
