/*
 * Maps a JSON object whose keys are the strings 0, 1 and 2 onto three lists of messages, one per
 * key, through SerializedName. Any other key is ignored. A missing key leaves its list null, since
 * no getter substitutes a default.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 自动咨询问答消息
 */
public class AutoReplyMessage implements Serializable{

    private static final long serialVersionUID = -127509126902079477L;

    @SerializedName("0")
    private List<String> messageList0;

    @SerializedName("1")
    private List<String> messageList1;

    @SerializedName("2")
    private List<String> messageList2;

    public List<String> getMessageList0() {
        return messageList0;
    }

    public void setMessageList0(List<String> messageList0) {
        this.messageList0 = messageList0;
    }

    public List<String> getMessageList1() {
        return messageList1;
    }

    public void setMessageList1(List<String> messageList1) {
        this.messageList1 = messageList1;
    }

    public List<String> getMessageList2() {
        return messageList2;
    }

    public void setMessageList2(List<String> messageList2) {
        this.messageList2 = messageList2;
    }
}
