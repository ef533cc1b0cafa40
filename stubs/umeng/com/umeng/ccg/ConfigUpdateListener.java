// Stand-in for Umeng's cloud config update callback: receives a changed config.
package com.umeng.ccg;

import org.json.JSONObject;

public interface ConfigUpdateListener {
    void onConfigUpdate(JSONObject config);
}
