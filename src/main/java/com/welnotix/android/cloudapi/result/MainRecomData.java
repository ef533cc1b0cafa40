package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's recommended rooms, and whether the recommendation block shows.
 */
public class MainRecomData {

    @SerializedName("list")
    private List<RoomListResult.Data> list;

    @SerializedName("show")
    private boolean show;

    public List<RoomListResult.Data> getList() {
        return list == null ? new ArrayList<RoomListResult.Data>() : list;
    }

    public boolean getShow() {
        return show;
    }
}
