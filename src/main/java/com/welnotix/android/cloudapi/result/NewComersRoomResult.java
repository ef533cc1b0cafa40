/*
 * Holds a list of room entries, reusing RoomListResult.Data, parsed from the JSON key "rooms".
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class NewComersRoomResult extends BaseResult{

    private static final long serialVersionUID = 5039004579012789317L;
    @SerializedName("rooms")
    private List<RoomListResult.Data> mDataList;

    /**
     * Replaces a missing list with an empty one, so callers can iterate without a null check.
     */
    public List<RoomListResult.Data> getDataList(){
        if(mDataList == null){
            mDataList = new ArrayList<RoomListResult.Data>();
        }
        return mDataList;
    }
}
