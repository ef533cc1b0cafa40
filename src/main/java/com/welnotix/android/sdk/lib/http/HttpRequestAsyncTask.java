/*
 * Runs one GET or POST through HttpRequest on an AsyncTask worker thread and delivers the body
 * text on the main thread. doInBackground returns the body as a String only for status 200, and
 * null otherwise. onPostExecute turns that into onSuccess or onFailure with the caller's tag.
 */
package com.welnotix.android.sdk.lib.http;

import android.os.AsyncTask;

import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.util.HashMap;

@NBSInstrumented
public class HttpRequestAsyncTask extends AsyncTask<Object, Object, Object> {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    public interface Callback {
        void onSuccess(Object tag, String result);

        void onFailure(Object tag);
    }

    private String mUrl;
    private HashMap<String, Object> mHeader;
    private HashMap<String, Object> mParams;
    private Callback mCallback;
    private Object mTag;
    private HttpRequest.RequestMode mRequestMode;

    /**
     * Only url is checked. A null header, params or callback is accepted, and a null requestMode
     * sends a POST.
     */
    public HttpRequestAsyncTask(Object tag, String url, HashMap<String, Object> header, HashMap<String, Object> params, Callback callback, HttpRequest.RequestMode requestMode) {
        if (url == null) {
            throw new IllegalArgumentException("Url must not be null!!");
        }
        this.mTag = tag;
        this.mUrl = url;
        this.mHeader = header;
        this.mParams = params;
        this.mRequestMode = requestMode;
        this.mCallback = callback;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (mCallback != null) {
            if (result != null) {
                mCallback.onSuccess(mTag, (String) result);
            } else {
                mCallback.onFailure(mTag);
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {

        if (nbsHandler != null) {
            nbsHandler.preRunMethod();
        }

        HttpRequest.HttpRequestResult requestResult = null;
        if (mRequestMode == HttpRequest.RequestMode.REQUEST_MODE_GET) {
            requestResult = HttpRequest.doGetRequest(mUrl, mHeader, mParams);
        } else {
            requestResult = HttpRequest.doPostRequest(mUrl, mHeader, mParams);
        }

        if (requestResult != null) {
            int result = requestResult.getResultCode();
            // Only exactly 200 counts as success, so another 2xx code such as 204 reaches
            // onFailure.
            if (result == 200) {
                String strResult = StringUtils.stringFromInputStream(requestResult.getContentInputStream());

                // sufRunMethod runs before each of the two returns, so every preRunMethod call is
                // paired with one sufRunMethod call.
                if (nbsHandler != null) {
                    nbsHandler.sufRunMethod();
                }
                return strResult;
            }

            // Releases the unread body of a non-200 response before null is returned.
            requestResult.close();
        }

        if (nbsHandler != null) {
            nbsHandler.sufRunMethod();
        }
        return null;
    }
}
