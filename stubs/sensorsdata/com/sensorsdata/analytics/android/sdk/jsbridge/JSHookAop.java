// Stand-in for Sensors Analytics' JSHookAop: the hook before a web view loads a URL; the H5 bridge is not enabled, so it does nothing.
package com.sensorsdata.analytics.android.sdk.jsbridge;

public final class JSHookAop {
    private JSHookAop() {
    }

    public static void loadUrl(Object webView, String url) {
    }
}
