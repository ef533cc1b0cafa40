/*
 * Holds the list of red-packet gifts that Gson parses from "data", and lets the result cross an
 * Android Parcel. Only the gift list goes into the parcel: writeList and readList handle it in
 * matching order. CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class RedPacketListResult extends BaseResult implements Serializable, Parcelable {

    private static final long serialVersionUID = -6271609549561480935L;
    @SerializedName("data")
    private List<Gift> mData ;

    /**
     * Replaces a missing list with an empty one the first time it is read, so callers can iterate
     * without a null check. The stored list itself is returned, so edits to it persist.
     */
    public List<Gift> getListData(){
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    public RedPacketListResult(Parcel in) {
        mData = new ArrayList<>();
        // Passing Gift's class loader lets readList resolve the element class while unparcelling.
        in.readList(mData, Gift.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RedPacketListResult> CREATOR = new Parcelable.Creator<RedPacketListResult>() {
        @Override
        public RedPacketListResult createFromParcel(Parcel source) {
            return new RedPacketListResult(source);
        }

        @Override
        public RedPacketListResult[] newArray(int size) {
            return new RedPacketListResult[size];
        }
    };


    /**
     * Adds nothing to GiftListResult.Gift; it only gives this result its own element type.
     */
    public static class Gift extends GiftListResult.Gift implements Serializable {
    }
}
