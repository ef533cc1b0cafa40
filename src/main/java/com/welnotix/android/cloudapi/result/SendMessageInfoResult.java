/*
 * Holds three values from the response: a has_speak_gift flag, a gift id and a gift count. The
 * flag starts false, so a response without has_speak_gift reads as false, while the id and count
 * read 0 when absent; only the flag has a setter.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

/**
 * 聊天前询问
 */
public class SendMessageInfoResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 3673096146704056527L;

    @SerializedName("has_speak_gift")
    private boolean has_speak_gift = false;

    @SerializedName("gift_id")
    private long gift_id;

    @SerializedName("gift_num")
    private int gift_num;

    public boolean hasSpeakGift() {
        return has_speak_gift;
    }

    public void setSpeakGift(boolean has_speak_gift) {
        this.has_speak_gift = has_speak_gift;
    }

    public long getGiftId() {
        return gift_id;
    }

    public int getGiftNum() {
        return gift_num;
    }

}
