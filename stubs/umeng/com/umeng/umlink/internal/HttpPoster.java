// Stand-in for Umeng's link HTTP helper: the link match service can't be reached here, so every POST answers null (no response),
// which the fetcher reports to the listener as a network error.
package com.umeng.umlink.internal;

import android.util.Log;

public final class HttpPoster {
    private HttpPoster() {
    }

    public static String post(String url, String body) {
        Log.d("UMLink", "match service not available: " + url);
        return null;
    }
}
