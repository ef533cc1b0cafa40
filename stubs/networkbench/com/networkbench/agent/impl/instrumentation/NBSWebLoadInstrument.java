// Stand-in for NetworkBench's NBSWebLoadInstrument: takes the place of a web view's loadUrl and setWebViewClient calls and hands them on.
package com.networkbench.agent.impl.instrumentation;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NBSWebLoadInstrument {
    private NBSWebLoadInstrument() {
    }

    /** Calls target.loadUrl(url): an android.webkit.WebView, an X5 web view, or any class with such a method. */
    public static void loadUrl(Object target, String url) {
        if (target == null) {
            return;
        }
        if (target instanceof WebView) {
            ((WebView) target).loadUrl(url);
            return;
        }
        try {
            Method method = target.getClass().getMethod("loadUrl", String.class);
            method.invoke(target, url);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            Log.w(NBSTraceEngine.TAG, target.getClass().getName() + " has no loadUrl(String)", e);
        }
    }

    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
