/*
 * Payable-label state: remaining milliseconds, a show flag and remaining coins, built by Gson or
 * copied through a Parcel.
 */
package com.valmenix.room.av.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 可付钱标签
 */

public class OrderTimeOutData implements Parcelable {
    @SerializedName("remainMs")
    public long remainMs;
    @SerializedName("show")
    public boolean show;
    @SerializedName("remainCoin")
    public int remainCoin; // 金币

    /**
     * Order is long, byte, int; the byte becomes show by testing for nonzero, so 1 reads as true
     * and 0 as false.
     */
    protected OrderTimeOutData(Parcel in) {
        remainMs = in.readLong();
        show = in.readByte() != 0;
        remainCoin = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(remainMs);
        dest.writeByte((byte) (show ? 1 : 0));
        dest.writeInt(remainCoin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this creator; newArray yields an array of nulls.
     */
    public static final Creator<OrderTimeOutData> CREATOR = new Creator<OrderTimeOutData>() {
        @Override
        public OrderTimeOutData createFromParcel(Parcel in) {
            return new OrderTimeOutData(in);
        }

        @Override
        public OrderTimeOutData[] newArray(int size) {
            return new OrderTimeOutData[size];
        }
    };

}
