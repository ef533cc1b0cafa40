// Stand-in for Bonree's X5WebViewInstrumentation: sets the X5 web view's client it is given; the page and error marks record nothing.
package com.bonree.sdk.agent.engine.external;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public final class X5WebViewInstrumentation {
    private X5WebViewInstrumentation() {
    }

    public static void setsetWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public static void webViewPageFinished(Object webView, String url) {
    }

    public static void setProgressChanged(Object webView, int progress) {
    }

    public static void onReceivedError(Object webView, int errorCode, String description, String failingUrl) {
    }

    public static void onReceivedError(Object webView, Object request, Object error) {
    }

    public static void onReceivedHttpError(Object webView, Object request, Object response) {
    }

    public static void onReceivedSslError(Object webView, Object handler, Object error) {
    }
}
