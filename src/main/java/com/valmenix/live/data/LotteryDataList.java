/*
 * Result object holding a list of LotteryData; it extends BaseResult and can be created through
 * its Parcelable CREATOR.
 */
package com.valmenix.live.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;

/**
 * 彩种
 */

public class LotteryDataList extends BaseResult implements Parcelable {
    /**
     * Null until setList is called or the field is otherwise filled; getList hands back this same
     * reference, so every caller shares and can change one list.
     */
    ArrayList<LotteryData> list;

    protected LotteryDataList(Parcel in) {
    }

    public ArrayList<LotteryData> getList() {
        return list;
    }

    public void setList(ArrayList<LotteryData> list) {
        this.list = list;
    }

    public LotteryDataList() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<LotteryDataList> CREATOR = new Creator<LotteryDataList>() {
        @Override
        public LotteryDataList createFromParcel(Parcel in) {
            return new LotteryDataList(in);
        }

        @Override
        public LotteryDataList[] newArray(int size) {
            return new LotteryDataList[size];
        }
    };
}
