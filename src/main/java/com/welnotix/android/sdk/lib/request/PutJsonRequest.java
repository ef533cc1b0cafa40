/*
 * Works the same way as the JSON POST request but sends the fixed string with PUT and appends the
 * method name to the URL. Unlike the POST version, its constructors do not turn a null JSON object
 * or array into an empty string.
 */
package com.welnotix.android.sdk.lib.request;

import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class PutJsonRequest<R extends BaseResult> extends PutMethodRequest<R> {

    private String mStringToPost;

    public PutJsonRequest(Class<R> clazz, String url, JSONObject jsonObject) {
        super(clazz, url);
        // toString is called directly, so a null jsonObject throws a NullPointerException.
        mStringToPost = jsonObject.toString();
    }

    public PutJsonRequest(Class<R> clazz, String url, String contentToPost) {
        super(clazz, url);
        // The string is stored unchanged, including null.
        mStringToPost = contentToPost;
    }

    public PutJsonRequest(Class<R> clazz, String url, long[] postAry) {
        super(clazz, url);
        // postAry must be non-null.
        mStringToPost = Arrays.toString(postAry);
    }

    @Override
    protected HttpRequest.HttpRequestResult doHttpRequest(String url,
                                              HashMap<String, Object> headerParams, HashMap<String, Object> bodyMap,
                                              HashMap<String, Object> formMap) {
        // Only mStringToPost is sent; bodyMap and formMap are ignored.
        return HttpRequest.doPutJsonRequest(url, headerParams, mStringToPost);
    }

	/**
	 * When a method name is set, it is joined onto the base URL from the superclass with "/"; when
	 * it is empty or null, the base URL is returned as is.
	 */
	@Override
    protected String buildUrl() {
        String method = getMethod();
        String url = super.buildUrl();
        if (!StringUtils.isEmpty(method)) {
            url = StringUtils.join("/", url,method);
        }
        return url;
    }

}
