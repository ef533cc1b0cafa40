package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

/**
 * The big-spender recommendation setting: how many seconds a recommended room stays recommended.
 */
public class ShenHaoCongfig {

    @SerializedName("duration")
    private long duration;

    public long getDuration() {
        return duration;
    }
}
