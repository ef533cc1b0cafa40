package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of rooms by heat (hot or picked rooms), and the stage rooms the user collected, as
 * ItemsBeanX.
 */
public class HeatRoomData extends BaseResult {

    @SerializedName("data")
    private ItemsBeanX items;

    public ItemsBeanX getItems() {
        return items == null ? new ItemsBeanX() : items;
    }

    public static class ItemsBeanX extends BaseResult {

        @SerializedName("items")
        private List<RoomListResult.Data> items;

        public List<RoomListResult.Data> getItems() {
            return items == null ? new ArrayList<RoomListResult.Data>() : items;
        }
    }
}
