// Stand-in for ZEGO's ZegoPlayStreamQuality: quality report of a played stream.
package com.zego.zegoliveroom.entity;

public class ZegoPlayStreamQuality {
    public int quality;
    public double vnetFps;
    public double vdecFps;
    public double vrndFps;
    public double vkbps;
    public double anetFps;
    public double adecFps;
    public double arndFps;
    public double akbps;
    public int rtt;
    public int pktLostRate;
    public double videoBreakRate;
    public int videoCumulativeBreakCount;
    public double videoCumulativeBreakRate;
    public int videoCumulativeBreakTime;
    public int peerToPeerPktLostRate;
    public int peerToPeerDelay;
    public int avTimestampDiff;
    public double audioBreakRate;
    public int audioCumulativeBreakCount;
    public double audioCumulativeBreakRate;
    public int audioCumulativeBreakTime;
    public int audioCumulativeDecodeTime;
    public int videoCumulativeDecodeTime;
    public double cpuAppUsage;
    public double memoryAppUsed;
    public int width;
    public int height;
}
