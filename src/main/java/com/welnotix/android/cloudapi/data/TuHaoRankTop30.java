/*
 * Gson-mapped, serializable holder for two integer rankings, read from the JSON keys ranking and
 * yd_ranking.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TuHaoRankTop30 implements Serializable {

    /**
     * Fixed so that serialized copies stay readable as long as the fields are compatible.
     */
    private static final long serialVersionUID = -3961886085111548554L;

    @SerializedName("ranking")
    private int mRanking;

    public int getmRanking() {
        return mRanking;
    }

    public void setmRanking(int mRanking) {
        this.mRanking = mRanking;
    }

    /**
     * Its getter and setter are named from the field itself, not with the getm/setm pattern used
     * for mRanking.
     */
    @SerializedName("yd_ranking")
    private int mydRanking;

    public int getMydRanking() {
        return mydRanking;
    }

    public void setMydRanking(int mydRanking) {
        this.mydRanking = mydRanking;
    }
}
