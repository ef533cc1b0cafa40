/*
 * Result splitting rooms into two lists of RoomListResult.Data: those under "live_list" and those
 * under "no_live_list". Both getters return null when the list was never parsed or set, unlike the
 * empty-list fallback in DataListResult.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class FollowListData extends BaseResult {
    @SerializedName("live_list")
    private List<RoomListResult.Data> liveList;
    @SerializedName("no_live_list")
    private List<RoomListResult.Data> noLiveList;

    public List<RoomListResult.Data> getLiveList() {
        return liveList;
    }

    public void setLiveList(List<RoomListResult.Data> liveList) {
        this.liveList = liveList;
    }

    public List<RoomListResult.Data> getNoLiveList() {
        return noLiveList;
    }

    public void setNoLiveList(List<RoomListResult.Data> noLiveList) {
        this.noLiveList = noLiveList;
    }
}
