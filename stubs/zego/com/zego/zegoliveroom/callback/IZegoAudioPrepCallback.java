// Stand-in for ZEGO's IZegoAudioPrepCallback: pre-processing of captured audio.
package com.zego.zegoliveroom.callback;

import java.nio.ByteBuffer;

public interface IZegoAudioPrepCallback {
    void onAudioPrep(ByteBuffer input, int length, int sampleRate, int channel, ByteBuffer output);
}
