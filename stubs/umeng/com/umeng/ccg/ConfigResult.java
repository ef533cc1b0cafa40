// Stand-in for Umeng's cloud config callback: receives the current config.
package com.umeng.ccg;

import org.json.JSONObject;

public interface ConfigResult {
    void onConfigInfo(JSONObject config);
}
