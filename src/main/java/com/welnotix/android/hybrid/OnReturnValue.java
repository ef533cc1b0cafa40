package com.welnotix.android.hybrid;

/**
 * 异步 RPC 调用
 */

public interface OnReturnValue<T> {
    /**
     * Receives the result of an asynchronous call once it is available.
     */
    void onValue(T retValue);
}
