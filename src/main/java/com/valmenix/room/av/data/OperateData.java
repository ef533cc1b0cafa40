/*
 * Small operation record (operate code, type string, user id) that can be built by Gson or copied
 * through a Parcel.
 */
package com.valmenix.room.av.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OperateData implements Parcelable {
    @SerializedName("operate")
    public int operate;
    @SerializedName("type")
    public String type;
    @SerializedName("userId")
    public long userId;

    /**
     * Reads int, String, long in the order writeToParcel writes them; both methods must change
     * together.
     */
    protected OperateData(Parcel in) {
        operate = in.readInt();
        type = in.readString();
        userId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(operate);
        dest.writeString(type);
        dest.writeLong(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this creator; newArray yields an array of nulls.
     */
    public static final Creator<OperateData> CREATOR = new Creator<OperateData>() {
        @Override
        public OperateData createFromParcel(Parcel in) {
            return new OperateData(in);
        }

        @Override
        public OperateData[] newArray(int size) {
            return new OperateData[size];
        }
    };
}
