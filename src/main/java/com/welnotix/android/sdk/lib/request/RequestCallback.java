package com.welnotix.android.sdk.lib.request;

/**
 * Told the outcome of a {@link Request} on the main thread: success when the result's code is 1,
 * failure otherwise (including no connection, code -1, and an unparsable answer, code -2).
 */
public interface RequestCallback<R> {

    void onRequestSuccess(R result);

    void onRequestFailure(R result);
}
