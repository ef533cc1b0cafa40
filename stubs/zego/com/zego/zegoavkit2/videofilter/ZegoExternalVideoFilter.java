// Stand-in for ZEGO's ZegoExternalVideoFilter: keeps the factory the app registers; no engine uses it.
package com.zego.zegoavkit2.videofilter;

public final class ZegoExternalVideoFilter {
    private static ZegoVideoFilterFactory factory;

    private ZegoExternalVideoFilter() {
    }

    public static void setVideoFilterFactory(ZegoVideoFilterFactory f, int channelIndex) {
        factory = f;
    }
}
