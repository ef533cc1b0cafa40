// Stand-in for ZEGO's ZegoBigRoomMessage: a message of a large room.
package com.zego.zegoliveroom.entity;

public class ZegoBigRoomMessage {
    public String fromUserID = "";
    public String fromUserName = "";
    public String messageID = "";
    public String content = "";
    public int messageType;
    public int messageCategory;
}
