package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The config entry new_user_tip_message: the thank-you lines a new user's gift pop picks from at
 * random (DoubleGiftPopWindow).
 */
public class NewUserTipMessage implements Serializable {

    @SerializedName("data")
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
