// Stand-in for ZEGO's ZegoRoomInfo: a room's id and name.
package com.zego.zegoliveroom.entity;

public class ZegoRoomInfo {
    public String roomID = "";
    public String roomName = "";
}
