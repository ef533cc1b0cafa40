/*
 * Posts a JSON string that is fixed at construction, whatever maps doHttpRequest receives. It also
 * appends the request's method name to the URL as an extra path part.
 */
package com.welnotix.android.sdk.lib.request;

import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class PostJsonRequest<R extends BaseResult> extends PostMethodRequest<R> {

    private static final String ACCESS_TOKEN = "access_token";

    private String mStringToPost;

    public PostJsonRequest(Class<R> clazz, String url, JSONObject jsonObject) {
        super(clazz, url);
        // A null JSONObject is sent as an empty string instead of failing.
        mStringToPost = (jsonObject == null) ? "" : jsonObject.toString();
    }

    public PostJsonRequest(Class<R> clazz, String url, String contentToPost) {
        super(clazz, url);
        // The string is stored unchanged, so a null here stays null.
        mStringToPost = contentToPost;
    }

    public PostJsonRequest(Class<R> clazz, String url, long[] postAry) {
        super(clazz, url);
        // The array is rendered by Arrays.toString, so {1, 2} becomes "[1, 2]". A null array
        // becomes an empty string.
        mStringToPost = (postAry == null) ? "" : Arrays.toString(postAry);
    }

    @Override
    protected HttpRequest.HttpRequestResult doHttpRequest(String url,
                                              HashMap<String, Object> headerParams, HashMap<String, Object> bodyMap,
                                              HashMap<String, Object> formMap) {

        // Only mStringToPost is sent as the body; bodyMap and formMap are ignored.
        return HttpRequest.doPostJsonRequest(url, headerParams, mStringToPost);
    }

    @Override
    protected String buildUrl() {
        String method = getMethod();
        String url = super.buildUrl();
        // When the method is null or empty, the base URL from the superclass is used unchanged.
        // Otherwise the method is joined onto it through StringUtils.join with "/".
        if (!StringUtils.isEmpty(method)) {
            url = StringUtils.join("/", url, method);
        }

        return url;
    }
}
