// Stand-in for ZEGO's AuxData: a block of mixed-in audio.
package com.zego.zegoliveroom.entity;

public class AuxData {
    public byte[] dataBuf;
    public int channelCount;
    public int sampleRate;
}
