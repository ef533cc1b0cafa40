/*
 * List of FamilyData that can also travel as a Parcelable. Only the item list is written to and
 * read from the parcel, so counters, page and size come back at their defaults after unparceling.
 * The public constructor serves ordinary creation.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnotix.android.cloudapi.data.FamilyData;

public class FamilyListResult extends DataListResult<FamilyData> implements Parcelable {

    private static final long serialVersionUID = 8649509361349028422L;

    public FamilyListResult() {

    }

    protected FamilyListResult(Parcel in) {
        // Builds the list with FamilyData.CREATOR, matching writeTypedList below.
        mDataList = in.createTypedArrayList(FamilyData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mDataList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FamilyListResult> CREATOR = new Creator<FamilyListResult>() {
        @Override
        public FamilyListResult createFromParcel(Parcel in) {
            return new FamilyListResult(in);
        }

        @Override
        public FamilyListResult[] newArray(int size) {
            return new FamilyListResult[size];
        }
    };
}
