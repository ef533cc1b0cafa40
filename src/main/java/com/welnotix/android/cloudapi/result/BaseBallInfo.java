/*
 * Holds a lucky number decoded from "lucky_tail" and a float coefficient, both public fields that
 * also have accessors.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class BaseBallInfo extends BaseResult {

    /**
     * 幸运数字
     */
    @SerializedName("lucky_tail")
    public int luckyNum = -1;

    /**
     * 赔率系数
     */
    public float coefficient = 0.8f;

    /**
     * Returns -1 when "lucky_tail" was absent, since Gson keeps the field's initial value for this
     * class.
     */
    public int getLuckyNum() {
        return luckyNum;
    }

    public void setLuckyNum(int luckyNum) {
        this.luckyNum = luckyNum;
    }

    public float getCoefficient() {
        return coefficient;
    }

    public void setCoefficient(float coefficient) {
        this.coefficient = coefficient;
    }
}
