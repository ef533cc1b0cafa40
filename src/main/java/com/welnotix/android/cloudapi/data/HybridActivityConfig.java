package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

/**
 * The "wv_activity" setting: whether the room's activity web view opens (open == 1).
 */
public class HybridActivityConfig {

    @SerializedName("open")
    private int open;

    public int getOpen() {
        return open;
    }
}
