// Stand-in for the Geetest OnePass SDK's OnePassListener: number check results.
package com.geetest.onepassv2.listener;

import org.json.JSONObject;

public interface OnePassListener {
    void onTokenFail(JSONObject result);

    void onTokenSuccess(JSONObject result);
}
