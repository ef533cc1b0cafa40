/*
 * Holds a log-upload rule: an id, timestamps, a command name and a sender user id, with unchecked
 * accessors.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

public class LogUploadConfig implements Serializable {
    private long[] timeStamps;
    private long id;
    // 要监控的cmd名称
    private String cmdName;
    // 要监控的用户id
    private String senderUserId;

    /**
     * Returns the stored array itself, and setTimeStamp stores the caller's array, so edits made
     * on either side are shared.
     */
    public long[] getTimeStamp() {
        return timeStamps;
    }

    public void setTimeStamp(long[] timeStamps) {
        this.timeStamps = timeStamps;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCmdName() {
        return cmdName;
    }

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }
}
