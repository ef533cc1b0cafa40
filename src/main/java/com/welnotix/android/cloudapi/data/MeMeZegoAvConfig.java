package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

/**
 * The pushed stream's video settings ("zegoAvConfig", "zegoAvStageConfig"): picture size, frame
 * rate and bitrate. A config the server does not send keeps these defaults.
 */
public class MeMeZegoAvConfig {

    @SerializedName("width")
    private int width = 540;

    @SerializedName("height")
    private int height = 960;

    @SerializedName("fps")
    private int fps = 15;

    @SerializedName("videoBitrate")
    private int videoBitrate = 1200000;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }
}
