// Stand-in for ZEGO's ZegoRoomMessage: a room chat message.
package com.zego.zegoliveroom.entity;

public class ZegoRoomMessage {
    public String fromUserID = "";
    public String fromUserName = "";
    public long messageID;
    public String content = "";
    public int messageType;
    public int messagePriority;
    public int messageCategory;
}
