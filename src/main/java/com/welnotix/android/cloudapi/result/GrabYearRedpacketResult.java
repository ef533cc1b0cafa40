/*
 * Carries the result of grabbing a red packet: the award's type, its numeric id and its count.
 * Each field is read by Gson from the JSON key named in its @SerializedName. Absent keys leave
 * null for the type and 0 for the two numbers.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class GrabYearRedpacketResult extends BaseResult {
    @SerializedName("award_type")
    private String award_type;
    @SerializedName("award_id")
    private int award_id;
    @SerializedName("award_num")
    private int award_num;

    public void setAward_type(String award_type) {
        this.award_type = award_type;
    }

    public String getAward_type() {
        return award_type;
    }

    public void setAward_id(int award_id) {
        this.award_id = award_id;
    }

    public int getAward_id() {
        return award_id;
    }

    public void setAward_num(int award_num) {
        this.award_num = award_num;
    }

    public int getAward_num() {
        return award_num;
    }


}
