package com.welnotix.android.cloudapi.data;

import com.a.a.a.c_2;

import java.io.Serializable;

public class TuHaoRankTop30 implements Serializable {

    /**
     * Fixed id keeps serialized copies readable after compatible changes to this class.
     */
    private static final long serialVersionUID = -3961886085111548554L;

    @c_2(a = "ranking")
    private int mRanking;

    public int getmRanking() {
        return mRanking;
    }

    public void setmRanking(int mRanking) {
        this.mRanking = mRanking;
    }

    /**
     * Second ranking value, stored and exposed separately from mRanking.
     */
    @c_2(a = "yd_ranking")
    private int mydRanking;

    public int getMydRanking() {
        return mydRanking;
    }

    public void setMydRanking(int mydRanking) {
        this.mydRanking = mydRanking;
    }
}
