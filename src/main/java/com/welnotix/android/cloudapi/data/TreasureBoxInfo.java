/*
 * Gson-mapped, serializable holder for a treasure box's total cost and its state, read from the
 * JSON keys total_cost and state.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TreasureBoxInfo implements Serializable {

    @SerializedName("total_cost")
    private int mTotalCost;

    /**
     * Kept as the raw string from the response. Nothing here checks its value.
     */
    @SerializedName("state")
    private String mState;

    public int getmTotalCost() {
        return mTotalCost;
    }

    public void setmTotalCost(int mTotalCost) {
        this.mTotalCost = mTotalCost;
    }

    public String getmState() {
        return mState;
    }

    public void setmState(String mState) {
        this.mState = mState;
    }
}
