// Stand-in for Umeng's link config update listener: applies a changed cloud config to InstallCache.
package com.umeng.umlink.internal;

import org.json.JSONObject;

final class ConfigUpdateListener implements com.umeng.ccg.ConfigUpdateListener {
    @Override
    public void onConfigUpdate(JSONObject config) {
        InstallCache.applyConfig(config);
    }
}
