/*
 * Holds a "rooms" array of RoomListResult.Data entries. getRoomList returns the field as parsed,
 * so it is null when the key is absent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.result.RoomListResult.Data;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class GuessFavoriteStarListResult extends BaseResult {
    private static final long serialVersionUID = -2528503864058520485L;

    @SerializedName("rooms")
    private List<Data> rooms;

    public List<Data> getRoomList() {
        return rooms;
    }
}
