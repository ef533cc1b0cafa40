// Stand-in for ZEGO's ZegoSoundLevelMonitor: no audio engine, so no levels are ever reported.
package com.zego.zegoavkit2.soundlevel;

public final class ZegoSoundLevelMonitor {
    private static final ZegoSoundLevelMonitor INSTANCE = new ZegoSoundLevelMonitor();
    private IZegoSoundLevelCallback callback;

    private ZegoSoundLevelMonitor() {
    }

    public static ZegoSoundLevelMonitor getInstance() {
        return INSTANCE;
    }

    public boolean setCycle(int ms) {
        return true;
    }

    public boolean start() {
        return false;
    }

    public boolean stop() {
        return true;
    }

    public void setCallback(IZegoSoundLevelCallback cb) {
        callback = cb;
    }
}
