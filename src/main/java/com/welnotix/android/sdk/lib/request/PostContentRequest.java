/*
 * Sends a string fixed by the caller as the POST body and ignores the header-built body and form
 * maps passed to doHttpRequest; header params are still sent.
 */
package com.welnotix.android.sdk.lib.request;

import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.HashMap;

public class PostContentRequest<R extends BaseResult> extends Request<R> {
    private String mContentToPost;

    public PostContentRequest(Class<R> clazz, String url, String contentToPost) {
        super(clazz, url);
        mContentToPost = contentToPost;
    }

    /**
     * Calls the inherited reset() only when the new content differs by StringUtils.equal, so
     * setting the same string again leaves the request's state as it is.
     */
    public PostContentRequest setPostContent(String contentToPost) {
        if(!StringUtils.equal(mContentToPost, contentToPost)) {
            mContentToPost = contentToPost;
            reset();
        }

        return this;
    }

    @Override
    protected HttpRequest.HttpRequestResult doHttpRequest(String url, HashMap<String, Object> headerParams,
                    HashMap<String, Object> bodyMap, HashMap<String, Object> formMap) {
        // bodyMap and formMap are deliberately unused; mContentToPost is the only payload.
        return HttpRequest.doPostRequest(url, headerParams, mContentToPost);
    }
}
