/*
 * Holds the full medal list decoded from "all_medals", using UserBadgeResult.Data as the element
 * type.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

/**
 * 勋章结果
 */
public class BadgeResult extends BaseResult {
    /**
     * Public as well as reachable through the getter and setter, so callers may write it directly;
     * null when the key is absent.
     */
    @SerializedName("all_medals")
    public List<UserBadgeResult.Data> medalsList;
    private static final long serialVersionUID = 2390659288487481254L;

    public List<UserBadgeResult.Data> getMedalsList() {
        return medalsList;
    }

    public void setMedalsList(List<UserBadgeResult.Data> medalsList) {
        this.medalsList = medalsList;
    }
}
