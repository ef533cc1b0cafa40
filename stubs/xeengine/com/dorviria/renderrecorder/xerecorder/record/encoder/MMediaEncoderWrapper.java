// Stand-in for the XEngine SDK's MMediaEncoderWrapper: the recorder's video/audio encoder; it is
// not available, so start() fails and no file is written.
package com.dorviria.renderrecorder.xerecorder.record.encoder;

import android.view.Surface;

import com.dorviria.renderrecorder.xerecorder.record.recorder.PacketData;

public class MMediaEncoderWrapper {
    public static final String DEFAULT_VIDEO_FORMAT = "video/avc";

    private String outputPath;

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public void setScale(float scale) {
    }

    public void configureVideo(int width, int height, int fps, int bitrate, int iFrameInterval,
                               int rotation, String format) {
    }

    public void configureAudio(int sampleRate, int bitDepth, int channels, int bitrate, int bufferSize) {
    }

    public boolean start() {
        return false;
    }

    public Surface getInputSurface() {
        return null;
    }

    public void writeAudioData(PacketData data) {
    }

    public void release() {
    }
}
