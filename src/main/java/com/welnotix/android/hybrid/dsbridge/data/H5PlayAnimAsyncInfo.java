/*
 * Carries one asynchronous animation request: its id, SVGA or MP4 URL, type, loop count (default
 * 1) and the completion callback.
 */
package com.welnotix.android.hybrid.dsbridge.data;

import com.welnotix.android.hybrid.CompletionHandler;

import java.io.Serializable;

/**
 * 异步播放动画信息
 */
public class H5PlayAnimAsyncInfo implements Serializable {
    public long id;
    public String svgaUrl;
    public String type;
    public String mp4Url;
    public int loop = 1;
    public CompletionHandler handler;
}
