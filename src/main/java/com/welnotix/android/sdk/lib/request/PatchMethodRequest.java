/*
 * Sends a PATCH through HttpRequest.doPatchRequest, with a JSON body built from the JSONObject
 * given at construction.
 */
package com.welnotix.android.sdk.lib.request;

import android.text.TextUtils;

import com.welnotix.android.sdk.lib.http.HttpRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class PatchMethodRequest<R extends BaseResult> extends MethodRequest<R> {
    private String bodyString;


    public PatchMethodRequest(final Class<R> resultClass, final String url, final String method, final JSONObject jsonObject) {
        super(resultClass, url, method);
        // The object is turned into text here, so changes made to it after construction are not
        // sent; a null object leaves bodyString null.
        if (jsonObject != null) {
            bodyString = jsonObject.toString();
        }
    }

    @Override
    protected HttpRequest.HttpRequestResult doHttpRequest(final String url, final HashMap<String, Object> headers, final HashMap<String, Object> params, final HashMap<String, Object> options) {
        // Null or empty becomes "", so doPatchRequest always receives a non-null body; params and
        // options are not sent.
        if (TextUtils.isEmpty(bodyString)) {
            bodyString = "";
        }
        return HttpRequest.doPatchRequest(url, headers, bodyString);
    }
}
