// Stand-in for ZEGO's ZegoCompleteMixStreamInfo: the output settings and inputs of a stream mix.
package com.zego.zegoavkit2.mixstream;

public class ZegoCompleteMixStreamInfo {
    public String outputStreamId = "";
    public boolean outputIsUrl;
    public int outputFps;
    public int outputBitrate;
    public int outputAudioBitrate;
    public int outputWidth;
    public int outputHeight;
    public ZegoMixStreamInfo[] inputStreamList = new ZegoMixStreamInfo[0];
}
