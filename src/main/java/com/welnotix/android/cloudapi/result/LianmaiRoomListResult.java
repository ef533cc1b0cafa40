/*
 * Wraps a list of room status records that Gson reads from the JSON "data" array into
 * LianMaiStatusResult objects.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class LianmaiRoomListResult extends BaseResult {

    private static final long serialVersionUID = 3805223337923005402L;

    @SerializedName("data")
    private List<LianMaiStatusResult> mListRooms;


    /**
     * Never returns null. An absent list is replaced by a stored empty ArrayList, so items a
     * caller adds persist in this result.
     */
    public List<LianMaiStatusResult> getmListRooms() {
        if (mListRooms == null) {
            mListRooms = new ArrayList<>();
        }
        return mListRooms;
    }

    public void setmListRooms(List<LianMaiStatusResult> mListRooms) {
        this.mListRooms = mListRooms;
    }
}
