/*
 * Posts either a form or a map body, depending on whether form fields are present. It also builds
 * an arguments JSON string with the method name first, then the body entries, then the header
 * entries. The URL and request flow come from PostMethodRequest.
 */
package com.welnotix.android.sdk.lib.request;

import com.welnotix.android.sdk.lib.http.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PostFormRequest<R extends BaseResult> extends PostMethodRequest<R> {

    public PostFormRequest(Class<R> clazz, String url) {
        super(clazz, url);
    }

    public PostFormRequest(Class<R> clazz, String url,String contentToPost) {
        super(clazz, url,contentToPost);
    }

    @Override
    protected HttpRequest.HttpRequestResult doHttpRequest(String url,
                                              HashMap<String, Object> headerParams, HashMap<String, Object> bodyMap,
                                              HashMap<String, Object> formMap) {
        // A non-empty formMap selects a form-encoded POST. Otherwise bodyMap is posted, even when
        // it is null or empty.
        if (formMap!=null&&formMap.size() > 0) {
            return HttpRequest.doPostFormBodyRequest(url, headerParams, formMap);
        } else {
            return HttpRequest.doPostRequest(url, headerParams, bodyMap);
        }
    }

    @Override
    protected String createArgumentsJson(HashMap<String, Object> headerMap, HashMap<String, Object> bodyMap) throws JSONException {
        // The order of the calls matters because JSONObject.put replaces an existing key. A body
        // key named "method" overwrites the method name, and header entries added last may
        // overwrite either.
        JSONObject argumentsJson = new JSONObject();
        putMethodName(argumentsJson);
        putBodyArguments(argumentsJson, bodyMap);
        putArguments(argumentsJson, headerMap);
        return argumentsJson.toString();
    }

    @Override
    protected void putMethodName(JSONObject argumentsJson) throws JSONException {
        // Writes the method name under the "method" key.
        argumentsJson.put("method", getMethod());
    }

    private void putBodyArguments(JSONObject argumentsJson, HashMap<String, Object> bodyMap) throws JSONException {
        // A null or empty map adds nothing. Every other entry is copied as is under its own key.
        if (bodyMap != null && bodyMap.size() > 0) {
            for (String key : bodyMap.keySet()) {
                argumentsJson.put(key, bodyMap.get(key));
            }
        }
    }
}
