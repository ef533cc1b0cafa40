package com.welnotix.android.framework.utils;

import com.bonree.sdk.agent.engine.external.HttpInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stores the Content-Length of a GET on url into contentLength when the server answers 200.
 */
@Instrumented
class DownloadManager$1 implements Runnable {
    String url;
    AtomicInteger contentLength;

    public void run() {
        HttpURLConnection httpURLConnection = null;
        try {
            URLConnection urlConnection = new URL(url).openConnection();
            httpURLConnection = (HttpURLConnection)HttpInstrumentation.openConnection(urlConnection);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            // On any other status or an IOException, contentLength keeps its previous value.
            // getContentLength gives -1 when the header is absent.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                contentLength.set(httpURLConnection.getContentLength());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
