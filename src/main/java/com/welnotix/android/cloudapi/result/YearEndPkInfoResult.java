/*
 * Extends DataResult with YearEndPkInfo as its data and adds three top-level JSON values, an
 * integer score, a boolean pk flag and an integer type, each with a getter and a setter.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.YearEndPkInfo;
import com.welnotix.android.sdk.lib.request.DataResult;

public class YearEndPkInfoResult extends DataResult<YearEndPkInfo> {
    private static final long serialVersionUID = -1315083183081409941L;

    @SerializedName("score")
    int score;

    /**
     * The JSON key is pk while the field is isPk; its accessors are isPk and setPk.
     */
    @SerializedName("pk")
    boolean isPk;

    @SerializedName("type")
    int type;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isPk() {
        return isPk;
    }

    public void setPk(boolean isPk) {
        this.isPk = isPk;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
