/*
 * Adds a method string, fixed at construction, on top of Request; subclasses such as
 * PatchMethodRequest read it back through getMethod().
 */
package com.welnotix.android.sdk.lib.request;

public abstract class MethodRequest<R extends BaseResult> extends Request<R> {
    private String mMethod;

    public MethodRequest(final Class<R> resultClass, final String url, final String method) {
        super(resultClass, url);
        this.mMethod = method;
    }

    public String getMethod() {
        return this.mMethod;
    }
}
