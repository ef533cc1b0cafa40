/*
 * List of FamilyRank that can travel as a Parcelable, writing and reading only the item list. Its
 * only constructor reads from a Parcel, so new instances come from CREATOR or from code that can
 * reach the protected constructor.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnotix.android.cloudapi.data.FamilyRank;

public class FamilyRankListResult extends DataListResult<FamilyRank> implements Parcelable {

    private static final long serialVersionUID = -5207843182063543343L;

    protected FamilyRankListResult(Parcel in) {
        // Must use FamilyRank.CREATOR to mirror writeTypedList in writeToParcel.
        mDataList = in.createTypedArrayList(FamilyRank.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mDataList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FamilyRankListResult> CREATOR = new Creator<FamilyRankListResult>() {
        @Override
        public FamilyRankListResult createFromParcel(Parcel in) {
            return new FamilyRankListResult(in);
        }

        @Override
        public FamilyRankListResult[] newArray(int size) {
            return new FamilyRankListResult[size];
        }
    };
}
