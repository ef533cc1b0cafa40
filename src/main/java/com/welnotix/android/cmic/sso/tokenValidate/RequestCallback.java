/*
 * Callback receiving a result code, a message and the full JSON object of a request.
 */
package com.welnotix.android.cmic.sso.tokenValidate;

import org.json.JSONObject;

/**
 * 回调接口
 */
public interface RequestCallback {

    void onResult(String code, String resultMsg, JSONObject jsonObject);

}
