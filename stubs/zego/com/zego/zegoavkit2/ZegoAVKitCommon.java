// Stand-in for ZEGO's older ZegoAVKitCommon: the enums and quality record of the older API.
package com.zego.zegoavkit2;

public final class ZegoAVKitCommon {
    private ZegoAVKitCommon() {
    }

    public enum ZegoRemoteViewIndex {
        First, Second, Third
    }

    public enum ZegoVideoViewMode {
        ScaleAspectFit, ScaleAspectFill, ScaleToFill
    }

    public enum ZegoCameraCaptureRotation {
        Rotate_0, Rotate_90, Rotate_180, Rotate_270
    }

    public static class StreamQuality {
        public int quality;
        public double videoFPS;
        public double videoBitrate;
        public double audioBitrate;
        public int rtt;
        public int pktLostRate;
    }
}
