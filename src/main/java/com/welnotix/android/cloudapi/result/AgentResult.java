/*
 * Wraps a list of agents read from "data", each with an id from "_id" and a name from "nick_name".
 * getListData replaces a missing list with an empty one and keeps it, so callers can iterate
 * without a null check.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class AgentResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = 9020746562688583552L;

    @SerializedName("data")
    private ArrayList<Agent> mData;

    public ArrayList<Agent> getListData() {
        if (mData == null) {
            mData = new ArrayList<Agent>();
        }
        return mData;
    }

    public static class Agent implements Serializable {
        private static final long serialVersionUID = 4237785562463431472L;

        @SerializedName("_id")
        private long mID;

        @SerializedName("nick_name")
        private String mName;

        public long getID() {
            return mID;
        }

        public String getName() {
            return mName;
        }
    }
}
