/*
 * Holds a parsed response with a days count, two integer counters read from the keys bashi and
 * qiuyi, and a message string.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class WorldCupTakeGiftResult extends BaseResult {


    @SerializedName("days")
    private int days;

    @SerializedName("bashi")
    private int bashi;

    @SerializedName("qiuyi")
    private int qiuyi;

    @SerializedName("message")
    private String message;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getBashi() {
        return bashi;
    }

    public void setBashi(int bashi) {
        this.bashi = bashi;
    }

    public int getQiuyi() {
        return qiuyi;
    }

    public void setQiuyi(int qiuyi) {
        this.qiuyi = qiuyi;
    }

    /**
     * Overrides the base accessors so they read and write this class's own field, which Gson fills
     * from the message key of this response.
     */
    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }
}
