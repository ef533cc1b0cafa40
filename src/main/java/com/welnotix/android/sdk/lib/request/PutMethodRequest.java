package com.welnotix.android.sdk.lib.request;

import com.welnotix.android.sdk.lib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PUT to the URL as given, whose body is a JSON object of the arguments and the body arguments.
 * Subclasses change the URL (appending the method) and the body.
 */
public class PutMethodRequest<R extends BaseResult> extends MethodRequest<R> {

    public PutMethodRequest(Class<R> clazz, String url) {
        this(clazz, url, null);
    }

    public PutMethodRequest(Class<R> clazz, String url, String method) {
        super(clazz, url, method);
    }

    @Override
    protected HttpRequest.HttpRequestResult doHttpRequest(String url, HashMap<String, Object> headers,
                                                          HashMap<String, Object> arguments,
                                                          HashMap<String, Object> bodyArguments) {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> e : arguments.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, Object> e : bodyArguments.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
            return HttpRequest.doPutJsonRequest(url, headers, json.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
