// Stand-in for ZEGO's ZegoAvConfig: holds the publishing video settings the app sets and reads.
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    public static final int VERY_LOW = 0;
    public static final int LOW = 1;
    public static final int GENERIC = 2;
    public static final int HIGH = 3;
    public static final int VERY_HIGH = 4;
    public static final int SUPER_HIGH = 5;

    private static final int[][] PRESETS = {
            {240, 320, 250000}, {288, 352, 300000}, {360, 640, 600000},
            {540, 960, 1200000}, {720, 1280, 1500000}, {1080, 1920, 3000000}};

    private int videoEncodeResolutionWidth;
    private int videoEncodeResolutionHeight;
    private int videoCaptureResolutionWidth;
    private int videoCaptureResolutionHeight;
    private int videoFPS = 15;
    private int videoBitrate;

    /** level: one of VERY_LOW..SUPER_HIGH; others clamp to the nearest. */
    public ZegoAvConfig(int level) {
        int[] p = PRESETS[Math.max(0, Math.min(PRESETS.length - 1, level))];
        setVideoEncodeResolution(p[0], p[1]);
        setVideoCaptureResolution(p[0], p[1]);
        videoBitrate = p[2];
    }

    public void setVideoEncodeResolution(int width, int height) {
        videoEncodeResolutionWidth = width;
        videoEncodeResolutionHeight = height;
    }

    public void setVideoCaptureResolution(int width, int height) {
        videoCaptureResolutionWidth = width;
        videoCaptureResolutionHeight = height;
    }

    public int getVideoEncodeResolutionWidth() {
        return videoEncodeResolutionWidth;
    }

    public int getVideoEncodeResolutionHeight() {
        return videoEncodeResolutionHeight;
    }

    public int getVideoCaptureResolutionWidth() {
        return videoCaptureResolutionWidth;
    }

    public int getVideoCaptureResolutionHeight() {
        return videoCaptureResolutionHeight;
    }

    public int getVideoFPS() {
        return videoFPS;
    }

    public void setVideoFPS(int fps) {
        videoFPS = fps;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }
}
