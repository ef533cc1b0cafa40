// Stand-in for ZEGO's ZegoAudioProcessing: no audio engine, so effects are not applied.
package com.zego.zegoavkit2.audioprocessing;

public final class ZegoAudioProcessing {
    private ZegoAudioProcessing() {
    }

    public static boolean enableReverb(boolean enable, ZegoAudioReverbMode mode) {
        return false;
    }
}
