// Stand-in for the Geetest captcha SDK's GT3ConfigBean: captcha settings.
package com.geetest.sdk;

import org.json.JSONObject;

/**
 * Holds captcha settings that are set one at a time; of these, only the listener and the api1 JSON
 * can be read back.
 */
public class GT3ConfigBean {
    private int pattern;
    private boolean canceledOnTouchOutside;
    private String lang;
    private int timeout;
    private int webviewTimeout;
    private GT3Listener listener;
    private JSONObject api1Json;

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setTimeout(int ms) {
        timeout = ms;
    }

    public void setWebviewTimeout(int ms) {
        webviewTimeout = ms;
    }

    public void setListener(GT3Listener l) {
        listener = l;
    }

    public GT3Listener getListener() {
        return listener;
    }

    public void setApi1Json(JSONObject json) {
        api1Json = json;
    }

    public JSONObject getApi1Json() {
        return api1Json;
    }
}
