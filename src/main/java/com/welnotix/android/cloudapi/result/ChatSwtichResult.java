/*
 * Maps a single boolean under the JSON key "switch" into chatSwitch, which reads false when the
 * key is absent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * 互动全面接口
 * 聊天开关接口
 *
 */
public class ChatSwtichResult extends BaseResult {

    private static final long serialVersionUID = 7929223994415999134L;

    /**
     *  聊天开关：
     */
    @SerializedName("switch")
    private boolean chatSwitch;

    public boolean isChatSwitch() {
        return chatSwitch;
    }

    public void setChatSwitch(boolean chatSwitch) {
        this.chatSwitch = chatSwitch;
    }
}
