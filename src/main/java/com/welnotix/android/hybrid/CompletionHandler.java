/*
 * Callback for a JavaScript call: finish with or without a result, or report progress.
 */
package com.welnotix.android.hybrid;

/**
 * js 回调
 */
public interface CompletionHandler<T> {
    public void complete();

    public void complete(T retValue);

    public void setProgressData(T value);
}
