/*
 * Checks how DX5WebView routes a page's native call by name. An object registered under a null
 * namespace answers bare method names, and one registered under a namespace answers
 * "namespace.method". callNative returns JSON with code 0 and the method's result under data, or
 * code -1 when no registered object has that name.
 */
package com.welnotix.android.hybrid;

import static org.junit.Assert.assertEquals;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DX5WebViewTest {

    /**
     * A minimal bridge object whose one JavascriptInterface method echoes the argument it
     * receives.
     */
    public static class Api {
        @JavascriptInterface
        public String echo(Object msg) {
            return "got " + msg;
        }
    }

    @Test
    public void pageCallsReachTheNamedMethodOfItsNamespace() throws Exception {
        DX5WebView webView = new DX5WebView(RuntimeEnvironment.getApplication());
        webView.addJavascriptObject(new Api(), null);
        webView.addJavascriptObject(new Api(), "room");

        // The data field's value, "hi", reaches echo as its argument, so data comes back as "got
        // hi".
        JSONObject plain = new JSONObject(webView.callNative("echo", "{\"data\":\"hi\"}"));
        assertEquals(0, plain.getInt("code"));
        assertEquals("got hi", plain.getString("data"));

        JSONObject spaced = new JSONObject(webView.callNative("room.echo", "{\"data\":7}"));
        assertEquals("got 7", spaced.getString("data"));

        assertEquals(-1, new JSONObject(webView.callNative("missing", "{}")).getInt("code"));
        assertEquals(-1, new JSONObject(webView.callNative("other.echo", "{}")).getInt("code"));
    }
}
