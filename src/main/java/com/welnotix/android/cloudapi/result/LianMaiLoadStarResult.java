package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * A star looked up for a lianmai: its id, nickname and whether it is live now.
 */
public class LianMaiLoadStarResult extends BaseResult {

    @SerializedName("_id")
    private long id;

    @SerializedName("nick_name")
    private String nick_name;

    @SerializedName("live")
    private boolean live;

    public long getId() {
        return id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public boolean isLive() {
        return live;
    }
}
