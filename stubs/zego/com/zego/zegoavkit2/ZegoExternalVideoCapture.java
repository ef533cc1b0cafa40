// Stand-in for ZEGO's ZegoExternalVideoCapture: keeps the factory the app registers; no engine uses it.
package com.zego.zegoavkit2;

public final class ZegoExternalVideoCapture {
    private static ZegoVideoCaptureFactory factory;

    private ZegoExternalVideoCapture() {
    }

    public static void setVideoCaptureFactory(ZegoVideoCaptureFactory f, int channelIndex) {
        factory = f;
    }
}
