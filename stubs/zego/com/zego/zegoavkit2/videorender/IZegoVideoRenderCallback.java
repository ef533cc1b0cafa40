// Stand-in for ZEGO's IZegoVideoRenderCallback: receives frames for external rendering (none here).
package com.zego.zegoavkit2.videorender;

import java.nio.ByteBuffer;

public interface IZegoVideoRenderCallback {
    void onVideoRenderCallback(ByteBuffer[] data, int[] dataLen, String streamID);
}
