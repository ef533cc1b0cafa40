/*
 * Sends a POST to url/method, the URL rule it keeps from PostMethodRequest, with the arguments and
 * the post params as a form body in place of the parent's JSON object.
 */
package com.welnotix.android.sdk.lib.request;

import com.welnotix.android.sdk.lib.http.HttpRequest;

import java.util.HashMap;

/**
 * A POST to url/method whose body is a form of the arguments and the post params.
 */
public class PostMethodRequestV2<R extends BaseResult> extends PostMethodRequest<R> {

    public PostMethodRequestV2(Class<R> clazz, String url, String method) {
        super(clazz, url, method);
    }

    /**
     * Returns this, so several params can be added in one chain.
     */
    public PostMethodRequestV2<R> addPostParam(String key, Object value) {
        addBodyArgument(key, value);
        return this;
    }

    @Override
    protected HttpRequest.HttpRequestResult doHttpRequest(String url, HashMap<String, Object> headers,
                                                          HashMap<String, Object> arguments,
                                                          HashMap<String, Object> bodyArguments) {
        // The arguments are copied so the map passed in stays unchanged. putAll then lets a post
        // param replace an argument of the same key: arguments {a=1} with params {a=2} send a=2.
        HashMap<String, Object> form = new HashMap<>(arguments);
        form.putAll(bodyArguments);
        return HttpRequest.doPostRequest(url, headers, form);
    }
}
