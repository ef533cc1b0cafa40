/*
 * One page of room entries read from "list". It is also Parcelable, so it can be handed between
 * Android components through a Parcel. writeToParcel writes only the list, and the Parcel
 * constructor reads only the list, so any field added later must be written and read in the same
 * order in both.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class MainPagingData extends BaseResult implements Parcelable {
    @SerializedName("list")
    private List<RoomListResult.Data> list;

    public List<RoomListResult.Data> getList() {
        return list;
    }

    public void setList(List<RoomListResult.Data> list) {
        this.list = list;
    }

    protected MainPagingData(Parcel in) {
        // Reads back what writeTypedList wrote. If the written list was null, createTypedArrayList
        // returns null, so list can be null after a round trip.
        list = in.createTypedArrayList(RoomListResult.Data.CREATOR);
    }

    /**
     * No-argument constructor for deserialization and for direct creation, separate from the
     * Parcel one.
     */
    public MainPagingData() {
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and to size arrays of them.
     */
    public static final Creator<MainPagingData> CREATOR = new Creator<MainPagingData>() {
        @Override
        public MainPagingData createFromParcel(Parcel in) {
            return new MainPagingData(in);
        }

        @Override
        public MainPagingData[] newArray(int size) {
            return new MainPagingData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only list is written; nothing from BaseResult crosses the parcel.
        dest.writeTypedList(list);
    }
}
