/*
 * Gson fills a list of GuardStar items from the JSON key "items", and the object can also be sent
 * through an Android Parcel. getDataList shares that list with the base class, and parcelling
 * carries only the list.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.GuardStar;

import java.util.ArrayList;
import java.util.List;

public class MyGuardStarListResult extends DataListResult<GuardStar> implements Parcelable {

    private static final long serialVersionUID = 1820559134752543720L;

    @SerializedName("items")
    private List<GuardStar> mDataList;

    /**
     * Replaces a null list with an empty one and passes it to the base class on every call, so
     * both hold the same list object and callers never get null.
     */
    @Override
    public List<GuardStar> getDataList(){
        if(mDataList == null){
            mDataList = new ArrayList<>();
        }
        super.setDataList(mDataList);
        return mDataList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mDataList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MyGuardStarListResult> CREATOR = new Parcelable.Creator<MyGuardStarListResult>() {
        @Override
        public MyGuardStarListResult createFromParcel(Parcel in) {
            return new MyGuardStarListResult(in);
        }

        @Override
        public MyGuardStarListResult[] newArray(int size) {
            return new MyGuardStarListResult[size];
        }
    };

    protected MyGuardStarListResult(Parcel in) {
        // Must read exactly what writeToParcel wrote. A null list is written as -1 and comes back
        // null here, and getDataList then swaps in an empty list.
        mDataList = in.createTypedArrayList(GuardStar.CREATOR);
    }
}
