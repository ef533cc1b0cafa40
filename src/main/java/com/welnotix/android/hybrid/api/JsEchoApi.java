/*
 * Echoes input back to JavaScript: asyn passes it unchanged to the handler's complete, and syn
 * returns it directly.
 */
package com.welnotix.android.hybrid.api;

import android.webkit.JavascriptInterface;

import com.welnotix.android.hybrid.CompletionHandler;

import org.json.JSONException;

/**
 * Javascript 直接调用处理类
 */
public class JsEchoApi {

    @JavascriptInterface
    public void asyn(Object data, CompletionHandler handler) {
        handler.complete(data);
    }

    @JavascriptInterface
    public Object syn(Object data) throws JSONException {
        return data;
    }
}
