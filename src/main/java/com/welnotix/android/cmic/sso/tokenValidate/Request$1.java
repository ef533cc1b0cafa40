/*
 * Adapts an HttpUtils.Response to a RequestCallback: a successful body is parsed as JSON and its
 * resultCode and desc are forwarded, while a parse error or transport failure reaches the callback
 * as code and message plus a JSON object holding those same two keys. With a null callback,
 * results are only logged.
 */
package com.welnotix.android.cmic.sso.tokenValidate;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class  Request$1 implements HttpUtils.Response {

    RequestCallback callback;

    String url;

    Request$1( RequestCallback requestCallback,  String url) {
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
            // Ends here because onFailure has already reported the parse error to the callback,
            // and obj was never assigned.
            return;
        }
        if (callback != null) {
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
        if (callback != null) {
            callback.onResult(code, errorMsg, obj);
        }
    }
}
