// Stand-in for ZEGO's older AuxData: a block of mixed-in audio.
package com.zego.zegoavkit2;

public class AuxData {
    public byte[] dataBuf;
    public int channelCount;
    public int sampleRate;
}
