/*
 * Sends a request with HTTP GET. Its URL is built by joining the base URL and the method name with
 * a slash.
 */
package com.welnotix.android.sdk.lib.request;

import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.HashMap;

public class GetMethodRequest<R extends BaseResult> extends MethodRequest<R> {
    private static final String TAG = "GetMethodRequest";

    public GetMethodRequest(Class<R> clazz, String url, String method) {
        super(clazz, url, method);
    }

    public GetMethodRequest(Class<R> clazz, String url) {
        this(clazz, url, null);
    }

    @Override
    protected String getUrl() {
        return StringUtils.join("/", super.getUrl(), this.getMethod());
    }

    @Override
    protected HttpRequest.HttpRequestResult doHttpRequest(String url, HashMap<String, Object> params, HashMap<String, Object> headers, HashMap<String, Object> extra) {
        // Returns null when the HTTP call throws, after logging and printing the exception, and
        // extra is ignored. Unlike the DELETE variant, nothing is logged before the call.
        HttpRequest.HttpRequestResult result = null;
        try{
            result = HttpRequest.doGetRequest(url, params, headers);
        } catch (Exception e) {
            LogUtils.i(TAG, "doHttpRequest exception lookNetProblem url=%s exception=%s", url, e.toString());
            e.printStackTrace();
        }
        return result;
    }
}
