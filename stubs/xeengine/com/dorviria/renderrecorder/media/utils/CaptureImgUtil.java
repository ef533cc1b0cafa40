// Stand-in for the XEngine SDK's CaptureImgUtil: frame capture of the recorder; nothing is
// rendered, so nothing is captured and the listener is not called.
package com.dorviria.renderrecorder.media.utils;

public final class CaptureImgUtil {
    public interface OnCapturedListenener {
        void onCaptured(String path);
    }

    private CaptureImgUtil() {
    }

    public static void captureFrame(String outputPath, int width, int height, OnCapturedListenener listener) {
    }
}
