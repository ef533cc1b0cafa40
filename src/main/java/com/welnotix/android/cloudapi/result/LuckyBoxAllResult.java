package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * A room's lucky box as a whole: the boxes left to grab and the box's level (its picture).
 */
public class LuckyBoxAllResult extends BaseResult {

    @SerializedName("remaining")
    private int remaining;

    @SerializedName("box_level")
    private int box_level;

    public int getRemaining() {
        return remaining;
    }

    public int getBox_level() {
        return box_level;
    }
}
