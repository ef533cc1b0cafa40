// Stand-in for Umeng's CcgAgent: there is no cloud config service, so listeners get an empty config and updates never come.
package com.umeng.ccg;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CcgAgent {
    private static final List<ConfigUpdateListener> updateListeners = new CopyOnWriteArrayList<>();

    private CcgAgent() {
    }

    public static void getConfigInfo(ConfigResult listener) {
        if (listener != null) {
            listener.onConfigInfo(new JSONObject());
        }
    }

    public static void registerConfigUpdateListener(ConfigUpdateListener listener) {
        if (listener != null) {
            updateListeners.add(listener);
        }
    }
}
