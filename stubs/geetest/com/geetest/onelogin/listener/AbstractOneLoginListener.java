// Stand-in for the Geetest OneLogin SDK's AbstractOneLoginListener: results as JSON.
package com.geetest.onelogin.listener;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {
    public abstract void onResult(JSONObject result);

    public void onPrivacyClick(String name, String url) {
    }
}
