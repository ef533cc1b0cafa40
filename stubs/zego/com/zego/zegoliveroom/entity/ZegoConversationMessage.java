// Stand-in for ZEGO's ZegoConversationMessage: a conversation message.
package com.zego.zegoliveroom.entity;

public class ZegoConversationMessage {
    public String fromUserID = "";
    public String fromUserName = "";
    public long messageID;
    public String content = "";
    public int messageType;
    public long sendTime;
}
