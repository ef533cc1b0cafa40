package com.welnotix.android.framework.utils;

import com.bonree.sdk.agent.engine.external.HttpInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

@Instrumented
class GifImageUtils$4 implements Runnable {

    String url;
    AtomicInteger contentLength;

    /**
     * Does blocking network I/O, so it must run off the main thread. contentLength is set only on
     * HTTP 200. It may become -1 when the server sends no length. Failures are only printed.
     */
    public void run() {
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(u.openConnection());
            if (conn != null) {
                try {
                    conn.setRequestMethod("GET");
                    conn.connect();
                    int responseCode = conn.getResponseCode();
                    if (responseCode == 200) {
                        contentLength.set(conn.getContentLength());
                    }
                } finally {
                    conn.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
