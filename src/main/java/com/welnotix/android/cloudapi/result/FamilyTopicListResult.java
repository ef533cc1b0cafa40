/*
 * List of FamilyTopic that can travel as a Parcelable by writing only its item list; the counters,
 * page and size are not carried. Its only constructor takes a Parcel and is used through CREATOR.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnotix.android.cloudapi.data.FamilyTopic;

public class FamilyTopicListResult extends DataListResult<FamilyTopic> implements Parcelable{

    private static final long serialVersionUID = -2685582283742580240L;

    protected FamilyTopicListResult(Parcel in) {
        // Pairs with writeTypedList: entries are rebuilt by FamilyTopic.CREATOR in the order they
        // were written.
        mDataList = in.createTypedArrayList(FamilyTopic.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mDataList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FamilyTopicListResult> CREATOR = new Creator<FamilyTopicListResult>() {
        @Override
        public FamilyTopicListResult createFromParcel(Parcel in) {
            return new FamilyTopicListResult(in);
        }

        @Override
        public FamilyTopicListResult[] newArray(int size) {
            return new FamilyTopicListResult[size];
        }
    };
}
