// Stand-in for the XEngine SDK's MAudioRecorderWrapper: the recorder's microphone source; it
// never records, so no audio frames come.
package com.dorviria.renderrecorder.xerecorder.record.recorder;

public class MAudioRecorderWrapper {
    public interface OnAudioFrameAvailabel {
        void onAudioFrameAvailable(PacketData packetData);
    }

    private OnAudioFrameAvailabel listener;

    public boolean init(int sampleRate, int bitDepth, int channels, int bufferSize) {
        return false;
    }

    public void setOnAudioFrameAvailableListener(OnAudioFrameAvailabel l) {
        listener = l;
    }

    public boolean start() {
        return false;
    }

    public boolean isRecording() {
        return false;
    }

    public void stop() {
    }

    public void release() {
        listener = null;
    }
}
