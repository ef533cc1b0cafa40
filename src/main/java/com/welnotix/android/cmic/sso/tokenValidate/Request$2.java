/*
 * Wraps a RequestCallback in the same way as Request$1: a successful body is parsed as JSON and
 * its resultCode and desc are passed on, and a parse error is turned into code 102223 through
 * onFailure. Failures are logged with the URL and reported with a JSON object carrying resultCode
 * and desc.
 */
package com.welnotix.android.cmic.sso.tokenValidate;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class  Request$2 implements HttpUtils.Response {

    RequestCallback callback;
    String url;

    Request$2( RequestCallback requestCallback,  String url) {
        this.callback = requestCallback;
        this.url = url;
    }

    @Override
    public void onSuccess(String response) {
        Log.e("Request", "request success , url : " + url + ">>>>result : " + response);
        JSONObject obj;
        try {
            obj = new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
            // 数据解析失败
            onFailure("102223", "数据解析异常");
            return;
        }
        if (callback != null) {
            // optString yields an empty string when resultCode or desc is absent, so the callback
            // never receives null for either.
            callback.onResult(obj.optString("resultCode"), obj.optString("desc"), obj);
        }
    }

    @Override
    public void onFailure(String code, String errorMsg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("resultCode", code);
            obj.put("desc", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Request", "request failed , url : " + url + ">>>>>errorMsg : " + obj.toString());
        // onSuccess guards callback with the same null check.
        if (callback != null) {
            callback.onResult(code, errorMsg, obj);
        }
    }
}
