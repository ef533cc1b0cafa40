// Stand-in for ZEGO's ZegoUserState: a user joining or leaving a room.
package com.zego.zegoliveroom.entity;

public class ZegoUserState {
    public String userID = "";
    public String userName = "";
    public int updateFlag;
    public int roomRole;
}
