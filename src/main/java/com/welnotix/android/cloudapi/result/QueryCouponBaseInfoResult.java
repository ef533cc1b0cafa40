/*
 * Holds two coupon summary values from the response: the count under "expire_soon_num" and the
 * flag under "have_new_coupon", read through getExpireSoonNum and isHaveNew.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class QueryCouponBaseInfoResult extends BaseResult {
    @SerializedName("expire_soon_num")
    private int expireSoonNum;

    /**
     * Stays false when the key is absent from the JSON.
     */
    @SerializedName("have_new_coupon")
    private boolean haveNew;

    public int getExpireSoonNum() {
        return expireSoonNum;
    }

    public void setExpireSoonNum(int expireSoonNum) {
        this.expireSoonNum = expireSoonNum;
    }

    public boolean isHaveNew() {
        return haveNew;
    }

    public void setHaveNew(boolean haveNew) {
        this.haveNew = haveNew;
    }
}
