/*
 * Parses a response into four values read from type, gift_id, qty and exp; the getters return them
 * as received, with no checks.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class TakeCommandResult extends BaseResult {
    private static final long serialVersionUID = 9014703964424140296L;

    @SerializedName("type")
    private String type;

    /**
     * The numeric keys gift_id, qty and exp fall back to 0 when absent, so a 0 cannot be told
     * apart from a missing key.
     */
    @SerializedName("gift_id")
    private int gift_id;

    @SerializedName("qty")
    private int qty;

    @SerializedName("exp")
    private int exp;

    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        return type;
    }
    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }
    public int getGift_id() {
        return gift_id;
    }
    public void setQty(int qty) {
        this.qty = qty;
    }
    public int getQty() {
        return qty;
    }
    public void setExp(int exp) {
        this.exp = exp;
    }
    public int getExp() {
        return exp;
    }

}
