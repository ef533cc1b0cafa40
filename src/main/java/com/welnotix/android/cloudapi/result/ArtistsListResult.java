/*
 * Wraps a response whose "items" array is decoded into a list of long ids; there is no logic
 * beyond the accessors.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

/**
 * 返回艺人列表的result
 */
public class ArtistsListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    /**
     * Bound to the JSON key "items" and null when that key is absent.
     */
    @SerializedName("items")
    List<Long> mArtistslist;

    public List<Long> getmArtistslist() {
        return mArtistslist;
    }

    public void setmArtistslist(List<Long> mArtistslist) {
        this.mArtistslist = mArtistslist;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
