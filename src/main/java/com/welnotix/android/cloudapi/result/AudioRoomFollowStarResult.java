/*
 * Reports whether the current user follows the room's owner, decoded from "is_follow" into a
 * single boolean.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

/**
 * 关注主播
 */
public class AudioRoomFollowStarResult  extends BaseResult implements Serializable {


    private  static final long serialVersionUID = 9020746562688583552L;

    @SerializedName("is_follow")
    private boolean is_follow;

    /**
     * Yields false both when the response says so and when the key is missing.
     */
    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
