/*
 * Result holding two family member cost rankings inside a "data" object: the current list under
 * "curr_rank" and the previous one under "last_rank". Every getter creates and keeps an empty
 * object or list when the value is missing, so callers can chain getData().getCurList() without
 * null checks.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.FamilyMemberCostData;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FamilyMemberCostListResult extends BaseResult {
    private static final long serialVersionUID = -2788385691545467650L;

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        // The created Data is stored, so lists added to it later stay with this result.
        if (mData == null) {
            mData = new Data();
        }
        return mData;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = -1162194180913469998L;

        @SerializedName("curr_rank")
        private List<FamilyMemberCostData> mCurList;

        @SerializedName("last_rank")
        private List<FamilyMemberCostData> mLastList;

        public List<FamilyMemberCostData> getCurList() {
            if (mCurList == null) {
                mCurList = new ArrayList<FamilyMemberCostData>();
            }
            return mCurList;
        }

        public List<FamilyMemberCostData> getLastList() {
            if (mLastList == null) {
                mLastList = new ArrayList<FamilyMemberCostData>();
            }
            return mLastList;
        }
    }

}
