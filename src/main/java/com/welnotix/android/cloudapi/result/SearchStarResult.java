/*
 * Parses the data key into a list of RoomListResult.Data entries; getListData stores an empty list
 * when data is missing, so it never returns null.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchStarResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 9020746562688583552L;

    @SerializedName("data")
    private List<RoomListResult.Data> mData;

    public List<RoomListResult.Data> getListData() {
        if (mData == null) {
            mData = new ArrayList<RoomListResult.Data>();
        }
        return mData;
    }
}
