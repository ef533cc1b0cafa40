// Stand-in for ZEGO's ZegoPublishStreamQuality: quality report of the published stream.
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamQuality {
    public int quality;
    public double vcapFps;
    public double vencFps;
    public double vnetFps;
    public double vkbps;
    public double acapFps;
    public double anetFps;
    public double akbps;
    public int rtt;
    public int pktLostRate;
    public double cpuAppUsage;
    public double memoryAppUsed;
    public int width;
    public int height;
}
