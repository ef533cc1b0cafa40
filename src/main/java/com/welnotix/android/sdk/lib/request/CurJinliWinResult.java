package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

/**
 * A lucky-ticket draw: its phase, the prize in cents, and for a drawn phase the winning ticket and
 * its owner.
 */
public class CurJinliWinResult extends BaseResult {

    @SerializedName("phase")
    private int phase;

    @SerializedName("money")
    private long money;

    @SerializedName("ticket")
    private String ticket;

    @SerializedName("uid")
    private long uid;

    public int getPhase() {
        return phase;
    }

    public long getMoney() {
        return money;
    }

    public String getTicket() {
        return ticket;
    }

    public long getUid() {
        return uid;
    }
}
