// Stand-in for Tencent X5's ValueCallback: receives one value later (JavaScript results, chosen files).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
