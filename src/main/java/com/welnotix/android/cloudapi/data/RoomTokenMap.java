/*
 * Maps channel keys to RoomChannel entries for one user. userId is taken from UserUtils when the
 * object is constructed, so it reflects the id at creation time, not at send time.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.utils.UserUtils;

import java.io.Serializable;
import java.util.Map;

public class RoomTokenMap implements Serializable {
    @SerializedName("user_id")
    public long userId = UserUtils.getUserId();
    @SerializedName("token_map")
    public Map<String, RoomChannel> roomTokenMap;
}
