// Stand-in for ZEGO's older ZegoAvConfig: holds the video settings the app sets.
package com.zego.zegoavkit2;

public class ZegoAvConfig {
    private int width = 360;
    private int height = 640;
    private int videoFPS = 15;
    private int videoBitrate = 600000;

    public void setResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setVideoFPS(int fps) {
        videoFPS = fps;
    }

    public int getVideoFPS() {
        return videoFPS;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }
}
