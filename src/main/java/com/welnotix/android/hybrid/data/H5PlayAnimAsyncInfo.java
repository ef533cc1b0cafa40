/*
 * Serializable animation request with mp4 or svga URL, a loop count defaulting to 1, and a
 * completion handler.
 */
package com.welnotix.android.hybrid.data;

import com.welnotix.android.hybrid.CompletionHandler;

import java.io.Serializable;

public class H5PlayAnimAsyncInfo implements Serializable {
    public long id;

    public String type;

    public String mp4Url;

    public String svgaUrl;

    public int loop = 1;

    public CompletionHandler handler;
}
