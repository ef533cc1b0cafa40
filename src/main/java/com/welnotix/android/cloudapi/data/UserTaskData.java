/*
 * Holds two user task thresholds, a chat count and a watch span, mapped by Gson with defaults of 3
 * and 15.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 功能描述 用户任务
 */
public class UserTaskData implements Serializable {

    @SerializedName("chatCount")
    private int chatCount = 3;//默认值为3

    /**
     * Stays 15 when "watchSpan" is missing, because Gson uses the implicit no-arg constructor.
     */
    @SerializedName("watchSpan")
    private int watchSpan = 15;

    public int getChatCount() {
        return chatCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public int getWatchSpan() {
        return watchSpan;
    }

    public void setWatchSpan(int watchSpan) {
        this.watchSpan = watchSpan;
    }
}
