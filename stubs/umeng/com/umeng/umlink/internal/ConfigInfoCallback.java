// Stand-in for Umeng's link config callback: applies the current cloud config to InstallCache.
package com.umeng.umlink.internal;

import org.json.JSONObject;

final class ConfigInfoCallback implements com.umeng.ccg.ConfigResult {
    @Override
    public void onConfigInfo(JSONObject config) {
        InstallCache.applyConfig(config);
    }
}
