/*
 * Plain bean of video quality settings: a break threshold in frames per second and a break
 * duration, defaulting to 5 and 3, plus flush, fps, quality and kbps values that start at false or
 * zero.
 */
package com.welnotix.android.cloudapi.data;

public class VideoQualityRepBean {
    /**
     * The threshold is a double and the duration an int; both keep their defaults until a setter
     * overwrites them.
     */
    private double video_break_fps = 5;
    private int video_break_duration = 3;
    private boolean flush;
    private int fps;
    private int quality;
    private int kbps;

    public double getVideo_break_fps() {
        return video_break_fps;
    }

    public void setVideo_break_fps(double video_break_fps) {
        this.video_break_fps = video_break_fps;
    }

    public int getVideo_break_duration() {
        return video_break_duration;
    }

    public void setVideo_break_duration(int video_break_duration) {
        this.video_break_duration = video_break_duration;
    }

    public boolean isFlush() {
        return flush;
    }

    public void setFlush(boolean flush) {
        this.flush = flush;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getKbps() {
        return kbps;
    }

    public void setKbps(int kbps) {
        this.kbps = kbps;
    }
}
