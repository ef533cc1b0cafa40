package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The config entry guide_sendMsg: the greetings the send-message guide offers a new user, one
 * picked at random (GuideSendMsgPopWindow).
 */
public class GuideSendMessage implements Serializable {

    @SerializedName("data")
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
