/*
 * Maps the user's pay count through Gson and becomes Parcelable by writing itself as one
 * Serializable; CREATOR is the SerializableCreator for this class.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * How often the user has paid: count 0 is a first-charge user. action names the client page the server
 * wants opened after a purchase.
 */
public class PayCountResult extends BaseResult implements Parcelable {

    public static final Creator<PayCountResult> CREATOR = new SerializableCreator<>(PayCountResult.class);

    private static final long serialVersionUID = 1L;

    /**
     * count and action take their JSON keys from the field names; a count of 0 reads as a
     * first-charge user.
     */
    private int count;
    private String action;
    @SerializedName("first_buy_star_vip")
    private boolean firstBuyStarVip;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isFirstBuyStarVip() {
        return firstBuyStarVip;
    }

    public void setFirstBuyStarVip(boolean firstBuyStarVip) {
        this.firstBuyStarVip = firstBuyStarVip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object as a Serializable, so it pairs with CREATOR and relies on
        // serialVersionUID when read back.
        dest.writeSerializable(this);
    }
}
