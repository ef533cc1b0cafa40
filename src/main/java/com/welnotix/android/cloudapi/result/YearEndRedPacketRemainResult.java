/*
 * Response model with two integers read from the JSON keys wait_sec and remaining; both read 0
 * when never set, and each has a plain getter and setter.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * 剩余红包数量
 */
public class YearEndRedPacketRemainResult extends BaseResult {
    /**
     * 倒计时
     */
    @SerializedName("wait_sec")
    private int wait_sec;

    /**
     * 剩余红包数量
     */
    @SerializedName("remaining")
    private int remaining;

    public int getWait_sec() {
        return wait_sec;
    }

    public void setWait_sec(int wait_sec) {
        this.wait_sec = wait_sec;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

}
