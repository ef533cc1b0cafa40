// Stand-in for ZEGO's ZegoStreamExtraPlayInfo: extra options for playing a stream.
package com.zego.zegoavkit2;

public class ZegoStreamExtraPlayInfo {
    public String params = "";
    public String[] rtmpUrls;
    public String[] flvUrls;
    public boolean shouldSwitchServer;
    public int mode;
}
