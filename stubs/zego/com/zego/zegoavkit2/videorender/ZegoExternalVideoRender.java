// Stand-in for ZEGO's ZegoExternalVideoRender: keeps the render settings; no frames ever come.
package com.zego.zegoavkit2.videorender;

public final class ZegoExternalVideoRender {
    private static VideoRenderType type = VideoRenderType.VIDEO_RENDER_TYPE_NONE;
    private static IZegoVideoRenderCallback callback;

    private ZegoExternalVideoRender() {
    }

    public static void setVideoRenderType(VideoRenderType t) {
        type = t;
    }

    public static void setVideoRenderCallback(IZegoVideoRenderCallback cb) {
        callback = cb;
    }
}
