// Stand-in for ZEGO's ZegoCodecCapabilityInfo: one codec the device can use.
package com.zego.zegoliveroom.entity;

public class ZegoCodecCapabilityInfo {
    public int codecId;
    public int isHardware;
}
