/*
 * Holds the gift list read from the "data" key and carries it between Android components as a
 * Parcelable as well as a Serializable. The list is written with writeTypedList and read back with
 * createTypedArrayList and the nested Gift CREATOR, so both sides must use the same element type.
 * getListData never returns null. An absent list is replaced by an empty one that is stored in the
 * field, so items a caller adds through the returned list stay in this result.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 彩铃礼物
 */

public class BellGiftListResult extends BaseResult implements Serializable, Parcelable {
    private static final long serialVersionUID = -6271609540061480935L;

    @SerializedName("data")
    private List<Gift> mData;

    public List<Gift> getListData() {
        if (mData == null) {
            mData = new ArrayList<Gift>();
        }
        return mData;
    }


    public static final Creator<BellGiftListResult> CREATOR = new Creator<BellGiftListResult>() {
        @Override
        public BellGiftListResult createFromParcel(Parcel in) {
            return new BellGiftListResult(in);
        }

        @Override
        public BellGiftListResult[] newArray(int size) {
            return new BellGiftListResult[size];
        }
    };

    /**
     * Only the gift list is restored from the Parcel. This read must mirror writeToParcel, which
     * writes that list alone; otherwise the Parcel position goes out of step.
     */
    protected BellGiftListResult(Parcel in) {
        mData = in.createTypedArrayList(Gift.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mData);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so no special content flags are
        // reported.
        return 0;
    }

    /**
     * Crosses Parcels in its serialized form, as the parent Gift does. Its own CREATOR makes lists
     * read back hold this subclass.
     */
    public static class Gift extends GiftListResult.Gift implements Serializable, Parcelable {
        public static final Creator<Gift> CREATOR = new Creator<Gift>() {
            @Override
            public Gift createFromParcel(Parcel in) {
                return (Gift) in.readSerializable();
            }

            @Override
            public Gift[] newArray(int size) {
                return new Gift[size];
            }
        };
    }
}
