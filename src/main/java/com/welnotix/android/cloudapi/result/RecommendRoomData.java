/*
 * Pairs the perform_finish flag parsed from JSON with a list of room entries of type
 * RoomListResult.Data. rooms has no SerializedName and stays null until setRooms is called or a
 * key matching the field name is parsed.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class RecommendRoomData extends BaseResult{
    @SerializedName("perform_finish")
    private boolean performFinish;
    private List<RoomListResult.Data> rooms;

    public List<RoomListResult.Data> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomListResult.Data> rooms) {
        this.rooms = rooms;
    }

    public boolean isPerformFinish() {
        return performFinish;
    }

    public void setPerformFinish(boolean performFinish) {
        this.performFinish = performFinish;
    }
}
