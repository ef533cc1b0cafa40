/*
 * Response model holding three integers mapped from the JSON keys status, surplus_count and
 * surplus_time, each exposed through a setter and getter pair.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class YearRedpacketResult extends BaseResult {

    /**
     * Because status is a primitive int, it reads 0 both when the server sends 0 and when the key
     * is missing, so this class cannot tell the two apart.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("surplus_count")
    private int surplus_count;

    @SerializedName("surplus_time")
    private int surplus_time;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setSurplus_count(int surplus_count) {
        this.surplus_count = surplus_count;
    }

    public int getSurplus_count() {
        return surplus_count;
    }

    public void setSurplus_time(int surplus_time) {
        this.surplus_time = surplus_time;
    }

    public int getSurplus_time() {
        return surplus_time;
    }
}
