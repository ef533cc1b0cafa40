/*
 * Callback base class that callers extend and pass to the verification entry point. Subclasses
 * must supply onError, onResult, onSuccess and getCaptchaId; the other hooks have overridable
 * defaults: loading and cancel off, no params, cookies or headers, and network type "NONE".
 */
package com.geetest.onepass;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseGOPListener {

    public boolean isLoadingEnabled() {
        return false;
    }

    public boolean isCancelable() {
        return false;
    }

    public abstract void onError(String code);

    public abstract void onResult(boolean status, Map<String, String> result, JSONObject jsonObject);

    public abstract void onSuccess(String respon);


    public Map<String, String> getParams() {
        return null;
    }

    /**
     * 默认不使用代理
     *
     * @return 代理网络类型
     */
    public String getNetworkType() {
        return "NONE";
    }

    public Map<String, String> getCookies() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return null;
    }


    /**
     * 解析return code
     *
     * @param jsonObject
     * @return 根节点的result，解析失败时返回1
     */
    public int parseResultCode(JSONObject jsonObject) {
        try {
            // getInt throws JSONException when "result" is missing or not a number; the trace is
            // then printed and 1 is returned below.
            return jsonObject.getInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }


    public abstract String getCaptchaId();

    /**
     * Empty by default, so only subclasses that want the extra params need to override it.
     */
    public void onExtraParams(Map<String, String> result_params){
    }

}
